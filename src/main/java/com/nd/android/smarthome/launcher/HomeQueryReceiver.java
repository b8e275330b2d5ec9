/*
 * Answers broadcasts asking which home app is current by broadcasting this package's name back.
 * Any other intent is handled only when its "home" extra names this package. It then dispatches on
 * the "type" extra: 1 adds a widget from the intent, and 3 shows the widgets for the package in
 * "pck".
 */
package com.nd.android.smarthome.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.utils.StringUtils;

final class HomeQueryReceiver extends BroadcastReceiver {
	private Launcher launcher;

	HomeQueryReceiver(Launcher launcher) {
		 this(launcher, (byte) 0);
	}

	private HomeQueryReceiver(Launcher launcher, byte unused) {
		super();
		this.launcher = launcher;
	}

	public final void onReceive(Context context, Intent intent) {
		boolean homeAsked = false;
		String action = intent.getAction();
		if (action != null && "widget_ask_current_home".equals(action)) {
			homeAsked = true;
		}
		if (homeAsked) {
			Intent answer = new Intent("widget_answer_current_home");
			answer.putExtra("pck", context.getPackageName());
			this.launcher.sendBroadcast(answer);
			return;
		}
		// 其他逻辑仅仅在返回本桌面编号时才处理
		String targetHome = intent.getStringExtra("home");
		if (StringUtils.isEmpty(targetHome)) {
			return;
		}
		// Intents addressed to any other home package are dropped here.
		if (!context.getPackageName().equals(targetHome)) {
			return;
		}
		// A missing "type" gives -1, which, like any value other than 1 or 3, falls to the default
		// case and does nothing.
		int optType = intent.getIntExtra("type", -1);
		String pck = intent.getStringExtra("pck");
		switch (optType) {
		case 1:
			this.launcher.addPandaWidget(intent);
			break;

		case 3:
			this.launcher.showWidgetsForPackage(pck);

			break;

		default:
			break;
		}
	}
}
