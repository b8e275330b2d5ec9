/*
 * Starts a new BackupCheckTask for the settings activity each time the backup preference is
 * clicked, and reports the click as handled.
 */
package com.nd.android.smarthome.setting;

import android.preference.Preference;

final class BackupClickListener implements Preference.OnPreferenceClickListener {
	
	private SmartHomeSettingActivity activity;

	BackupClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		new BackupCheckTask(activity).execute(new Void[0]);
		return true;
	}

}
