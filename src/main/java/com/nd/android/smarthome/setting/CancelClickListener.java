/*
 * Dialog button handler that unchecks the CheckBoxPreference with the same key, looked up again
 * through the activity, and then dismisses the dialog. The looked-up preference must be a
 * CheckBoxPreference, or the cast fails.
 */
package com.nd.android.smarthome.setting;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class CancelClickListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	private SmartHomeSettingActivity activity;
	
	CancelClickListener(SmartHomeSettingActivity activity, Preference preference) {
		this.activity = activity;
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		((CheckBoxPreference) activity.findPreference(preference.getKey())).setChecked(false);
		dialog.dismiss();
	}

}
