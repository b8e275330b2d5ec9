package com.nd.android.smarthome.activity.receive;

import android.content.Context;
import android.content.Intent;

final class SetThemeThread extends Thread {
	private final Context context;
	private final Intent intent;
	private ThemeManagerReceiver receiver;

	SetThemeThread(ThemeManagerReceiver receiver,  Context paramContext, Intent paramIntent) {
		this.receiver = receiver;
		context = paramContext;
		intent = paramIntent;
	}

	@Override
	public final void run() {
		receiver.setTheme(context, intent);
	}
}
