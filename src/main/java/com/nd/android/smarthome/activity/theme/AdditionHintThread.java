/*
 * Background thread that clears the active hints with id 1 and key "addition" through
 * LauncherHintDao, so the call stays off the UI thread.
 */
package com.nd.android.smarthome.activity.theme;

import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;

final class AdditionHintThread extends Thread {
	private PandaDockThemeEntranceListActivity activity;
	AdditionHintThread(PandaDockThemeEntranceListActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		LauncherHintDao.dismissHint(Integer.valueOf(1), "addition");
	}

}
