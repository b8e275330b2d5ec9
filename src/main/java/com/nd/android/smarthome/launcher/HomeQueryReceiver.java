package com.nd.android.smarthome.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.utils.StringUtils;

final class HomeQueryReceiver extends BroadcastReceiver {
	private Launcher launcher;

	HomeQueryReceiver(Launcher launcher2) {
		 this(launcher2, (byte) 0);
	}

	private HomeQueryReceiver(Launcher launcher2, byte byte0) {
		super();
		this.launcher = launcher2;
	}

	public final void onReceive(Context context, Intent intent) {
		boolean ps = false;
		String action = intent.getAction();
		if (action != null && "widget_ask_current_home".equals(action)) {
			ps = true;
		}
		if (ps) {
			Intent intent1 = new Intent("widget_answer_current_home");
			intent1.putExtra("pck", context.getPackageName());
			this.launcher.sendBroadcast(intent1);
			return;
		}
		// 其他逻辑仅仅在返回本桌面编号时才处理
		String targetHome = intent.getStringExtra("home");
		if (StringUtils.isEmpty(targetHome)) {
			return;
		}
		if (!context.getPackageName().equals(targetHome)) {
			return;
		}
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
