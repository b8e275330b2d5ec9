/*
 * Opens the Launcher activity with an "action" extra of "edit_screen" when the preference is
 * clicked; the settings activity stays open, and the click is reported as handled.
 */
package com.nd.android.smarthome.setting;

import android.content.Intent;
import android.preference.Preference;

import com.nd.android.smarthome.launcher.Launcher;

final class EditScreenClickListener implements Preference.OnPreferenceClickListener {

	private SmartHomeSettingActivity activity;

	EditScreenClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent();
		intent.setClass(activity, Launcher.class);
		intent.putExtra("action", "edit_screen");
		activity.startActivity(intent);
		return true;
	}

}
