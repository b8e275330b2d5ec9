/*
 * Refreshes the skin activity's button states when a broadcast's packagename extra names one of
 * six fixed packages; a missing extra or any other name is ignored.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到指定应用包名的广播时刷新按钮状态
 */
final class WeatherChangeReceiver extends BroadcastReceiver {
	
	private LocalSmartWidgetSkinActivity activity;
	
	WeatherChangeReceiver(LocalSmartWidgetSkinActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("packagename");
		if (packageName != null) {
			// Any name outside the six listed returns early, so refreshButtonStates runs only for
			// those packages.
			if (!packageName.equals("com.nd.android.widget.pandahome.clockweather") 
					&& !packageName.equals("com.nd.android.widget.pandahome.weibo") 
					&& !packageName.equals("com.nd.android.pandalock") 
					&& !packageName.equals("com.nd.android.smarthome.filemanager") 
					&& !packageName.equals("com.nd.android.smartdialer") 
					&& !packageName.equals("com.lbe.security")) {
				return;
			}
			activity.refreshButtonStates();
		}
	}
}
