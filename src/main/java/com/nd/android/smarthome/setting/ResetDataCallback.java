/*
 * Wipes the app's stored launcher data when the reset dialog is confirmed, then ends the activity
 * and the process. The files are deleted only when external storage reports "mounted". Otherwise a
 * toast is shown, and the activity and process are still ended.
 */
package com.nd.android.smarthome.setting;

import android.os.Environment;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;

import java.io.File;

final class ResetDataCallback implements DialogCallback {
	
	private SmartHomeSettingActivity activity;

	ResetDataCallback(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDialogConfirmed() {
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			AppUtils2.showToast(activity, R.string.setting_backup_sdcard_unavailable);
		} else {
			// Each path lies under the app's private data directory, and a file that does not
			// exist is skipped. application.xml is the preferences file the settings screen writes
			// to.
			File launcherDb = new File(activity.getApplicationInfo().dataDir + "/databases/launcher.db");
			File dataDb = new File(activity.getApplicationInfo().dataDir + "/databases/data.db");
			File themesDb = new File(activity.getApplicationInfo().dataDir + "/databases/themes.db");
			File appsXml = new File(activity.getApplicationInfo().dataDir + "/shared_prefs/application.xml");
			File themesXml = new File(activity.getApplicationInfo().dataDir + "/shared_prefs/pandapro_theme_config.xml");
			File configXml = new File(activity.getApplicationInfo().dataDir + "/shared_prefs/config.xml");
			File themesconfigDb = new File(activity.getApplicationInfo().dataDir + "/databases/config.db");
			if (launcherDb.exists()) {
				launcherDb.delete();
			}
			if (dataDb.exists()) {
				dataDb.delete();
			}
			if (appsXml.exists()) {
				appsXml.delete();
			}
			if (themesXml.exists()) {
				themesXml.delete();
			}
			if (configXml.exists()) {
				configXml.delete();
			}
			if (themesDb.exists()) {
				themesDb.delete();
			}
			if (themesconfigDb.exists()) {
				themesconfigDb.delete();
			}
		}
		activity.finish();
		// Killing the process drops data still held in memory, so the next launch starts from the
		// emptied files.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
