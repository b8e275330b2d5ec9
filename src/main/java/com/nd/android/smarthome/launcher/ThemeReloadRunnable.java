/*
 * Calls Launcher.rebindAllGroups with a newly opened DBUtil for the receiver's launcher and closes
 * it in a finally block, even when the rebind throws.
 */
package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.core.DBUtil;

final class ThemeReloadRunnable implements
		Runnable {
	private ThemeChangeReceiver receiver;

	ThemeReloadRunnable(ThemeChangeReceiver r) {
		receiver = r;
	}

	@Override
	public void run() {
		DBUtil dbUtil = null;
		try {
			dbUtil = new DBUtil(receiver.launcher);
			Launcher.rebindAllGroups(receiver.launcher, dbUtil);
		} finally {
			if (dbUtil != null)
				dbUtil.close();
		}

	}
}
