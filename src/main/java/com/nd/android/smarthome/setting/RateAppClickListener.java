/*
 * Dialog button handler that unchecks the matching CheckBoxPreference, dismisses the dialog, and
 * opens a download page for another app's package through an ACTION_VIEW intent.
 */
package com.nd.android.smarthome.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;

final class RateAppClickListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	private SmartHomeSettingActivity activity;
	
	RateAppClickListener(SmartHomeSettingActivity activity, Preference preference) {
		this.activity = activity;
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		((CheckBoxPreference) activity.findPreference(preference.getKey())).setChecked(false);
		dialog.dismiss();
		// The format string receives the device's SDK level as text, e.g. "16", followed by the
		// package name; the URL is whatever WidgetConstants.softUrlFormat builds from them.
		String url = String.format(WidgetConstants.softUrlFormat, "" + Build.VERSION.SDK_INT, "com.nd.android.pandalock");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	} 
	
}
