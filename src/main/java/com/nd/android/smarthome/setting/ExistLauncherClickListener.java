/*
 * Opens the Launcher with an "action" extra of "exist" when clicked, then finishes the settings
 * activity so it leaves the back stack; the click always counts as handled.
 */
package com.nd.android.smarthome.setting;

import android.content.Intent;
import android.preference.Preference;

import com.nd.android.smarthome.launcher.Launcher;

final class ExistLauncherClickListener implements Preference.OnPreferenceClickListener {

	private SmartHomeSettingActivity activity;

	ExistLauncherClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		intent.setClass(activity, Launcher.class);
		intent.putExtra("action", "exist");
		activity.startActivity(intent);
		activity.finish();
		return true;
	}

}
