/*
 * Runs off the UI thread to move backup files left at the external storage root into
 * AppEnvironment.backupDir under their current names. Then, back on the UI thread, it enables the
 * restore preference when a legacy config database was found. The background step returns a
 * timestamp that onPostExecute reads. The activity's restore message is refreshed either way.
 * Nothing changes on disk when storage is not mounted.
 */
package com.nd.android.smarthome.setting;

import android.os.AsyncTask;
import android.os.Environment;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.DateUtils;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.File;
import java.util.Date;

final class BackupCheckTask extends AsyncTask {
	private SmartHomeSettingActivity activity;
	
	BackupCheckTask(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// -1 means no legacy config.db was moved; it is the only value onPostExecute checks for.
		long lasttime = -1L;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			//将SD卡根目录下旧位置的备份文件移动到备份目录中
			String oldBackupDir = Environment.getExternalStorageDirectory() + "/smarthome_launcher.db";
			File oldBackupFile = new File(oldBackupDir);
			
			if (oldBackupFile.exists()) {
				FileUtils.moveFile(oldBackupFile.getAbsolutePath(), AppEnvironment.backupDir + "launcher.db");
			}
			
			oldBackupDir = Environment.getExternalStorageDirectory() + "/smarthome_data.db";
			
			oldBackupFile = new File(oldBackupDir);
			
			if (oldBackupFile.exists()) {
				FileUtils.moveFile(oldBackupFile.getAbsolutePath(), AppEnvironment.backupDir + "data.db");
			}
			
			oldBackupDir = Environment.getExternalStorageDirectory() + "/smarthome_setting.xml";
			
			oldBackupFile = new File(oldBackupDir);
			
			if (oldBackupFile.exists()) {
				FileUtils.moveFile(oldBackupFile.getAbsolutePath(), AppEnvironment.backupDir + "application.xml-1.0");
			}
			
			oldBackupDir = Environment.getExternalStorageDirectory() + "/smarthome_config.xml";
			
			oldBackupFile = new File(oldBackupDir);
			
			if (oldBackupFile.exists()) {
				FileUtils.moveFile(oldBackupFile.getAbsolutePath(), AppEnvironment.backupDir + "config.xml");
			}
			
			oldBackupDir = Environment.getExternalStorageDirectory() + "/smarthome_themes.db";
			
			oldBackupFile = new File(oldBackupDir);
			
			if (oldBackupFile.exists()) {
				FileUtils.moveFile(oldBackupFile.getAbsolutePath(), AppEnvironment.backupDir + "themes.db");
			}
			
			oldBackupDir = Environment.getExternalStorageDirectory() + "/smarthome_config.db";
			
			oldBackupFile = new File(oldBackupDir);
			
			if (oldBackupFile.exists()) {
				// Read before the move: once the file is gone, File.lastModified returns 0, which
				// would show the epoch as the backup time.
				lasttime = oldBackupFile.lastModified();
				FileUtils.moveFile(oldBackupFile.getAbsolutePath(), AppEnvironment.backupDir + "config.db");
			}
		}
		return lasttime;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Long lasttime = (Long) result;
		SmartDialogPreference restore = (SmartDialogPreference) activity.findPreference("torestore");

		// Example: if only smarthome_launcher.db existed, it is moved but the value stays -1, so
		// the preference keeps whatever state it already had.
		if (lasttime != -1L) {
			restore.setEnabled(true);
			restore.setSummary(activity.getString(R.string.setting_backup_lastest_time) + DateUtils.formatDate(new Date(lasttime)));
		}
		
		activity.updateRestoreMessage(restore);
	}

}
