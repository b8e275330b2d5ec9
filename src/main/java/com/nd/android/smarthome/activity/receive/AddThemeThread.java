/*
 * Runs ThemeManagerReceiver.addTheme on its own thread with the context and intent given at
 * construction, so the install and its result broadcast happen off onReceive.
 */
package com.nd.android.smarthome.activity.receive;

import android.content.Context;
import android.content.Intent;

final class AddThemeThread extends Thread {
	private final Context context;
	private final Intent intent;
	private ThemeManagerReceiver receiver;

	AddThemeThread(ThemeManagerReceiver receiver, Context context, Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run() {
		receiver.addTheme(context, intent);
	}
}
