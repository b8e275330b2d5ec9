/*
 * Clicking the preference starts the Launcher with the extra action=shake_theme and then finishes
 * the settings activity; returning true marks the click as handled.
 */
package com.nd.android.smarthome.setting;

import android.content.Intent;
import android.preference.Preference;

import com.nd.android.smarthome.launcher.Launcher;

final class ShakeThemeClickListener implements Preference.OnPreferenceClickListener {
	private SmartHomeSettingActivity activity;
	
	ShakeThemeClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent it = new Intent();
		it.setClass(activity, Launcher.class);
		it.putExtra("action", "shake_theme");
		activity.startActivity(it);
		// Finishing removes settings from the back stack, so going back from the launcher does not
		// return here.
		activity.finish();
		return true;
	}

}
