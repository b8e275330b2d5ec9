package com.nd.android.smarthome.activity.receive;

import android.content.Context;
import android.content.Intent;

final class DeleteThemeThread extends Thread {
	private final Context context;
	private final Intent intent;
	private ThemeManagerReceiver receiver;

	DeleteThemeThread(ThemeManagerReceiver receiver, Context paramContext, Intent paramIntent) {
		this.receiver = receiver;
		context = paramContext;
		intent = paramIntent;
	}

	@Override
	public final void run() {
		receiver.deleteTheme(context, intent);
	}
}
