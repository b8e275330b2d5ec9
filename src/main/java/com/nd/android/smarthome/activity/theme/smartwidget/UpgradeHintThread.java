/*
 * Runs LauncherHintDao.dismissHint off the calling thread, passing the value 5 and null.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;

final class UpgradeHintThread extends Thread {
	
	private LocalSmartWidgetSkinActivity activity;

	UpgradeHintThread(LocalSmartWidgetSkinActivity activity) {
		this.activity = activity;
	}

	//--线程
	@Override
	public final void run() {
		LauncherHintDao.dismissHint(Integer.valueOf(5), null);
	}

}
