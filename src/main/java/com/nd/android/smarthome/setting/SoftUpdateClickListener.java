package com.nd.android.smarthome.setting;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.common.TimedProgressDialog;
import com.nd.android.smarthome.webconnect.versionupdate.SoftUpdateService;

final class SoftUpdateClickListener implements Preference.OnPreferenceClickListener {

	private SmartHomeSettingActivity activity;

	SoftUpdateClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hands the checking message to a TimedProgressDialog with an EmptyClickListener and starts the
	 * update check, which notifies when a newer version is out. The click is always reported as
	 * handled.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Context ctx = activity;
		ctx.getString(R.string.soft_update_setting_title);
		String message = ctx.getString(R.string.soft_update_checking);
		EmptyClickListener listener = new EmptyClickListener(this);
		new TimedProgressDialog(ctx, message, listener);
		ctx.startService(new Intent(ctx, SoftUpdateService.class));
		return true;
	}

}
