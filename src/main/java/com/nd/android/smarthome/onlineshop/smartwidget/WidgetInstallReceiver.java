/*
 * Registered by ShopSmartWidgetActivity; when a broadcast's packagename extra names the weather
 * widget package, it refreshes that activity's weather views.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WidgetInstallReceiver extends BroadcastReceiver {
	private ShopSmartWidgetActivity activity;

	WidgetInstallReceiver(ShopSmartWidgetActivity activity) {
		this.activity=activity;
	}
	
	public final void onReceive(Context context, Intent intent) {
		String installedPackageName = intent.getStringExtra("packagename");
		// A missing extra or any other package name is ignored.
		if (installedPackageName != null) {
			if (installedPackageName.equals("com.nd.android.widget.pandahome.clockweather"))
				activity.updateWeatherState();
		}
	}
}
