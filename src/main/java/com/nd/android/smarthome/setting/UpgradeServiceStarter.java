/*
 * A Runnable that starts BeautyUpgradeService with an explicit intent, using the settings activity
 * as context; whoever posts it decides when the service starts.
 */
package com.nd.android.smarthome.setting;

import android.content.Intent;

import com.nd.android.smarthome.webconnect.upgradhint.BeautyUpgradeService;

final class UpgradeServiceStarter implements Runnable {
	
	private SmartHomeSettingActivity activity;
	
	UpgradeServiceStarter(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		//启动升级提示服务
		activity.startService(new Intent(activity, BeautyUpgradeService.class));
	}

}
