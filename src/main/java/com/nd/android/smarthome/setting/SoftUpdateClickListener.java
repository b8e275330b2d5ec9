package com.nd.android.smarthome.setting;

import android.content.Context;
import android.preference.Preference;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.common.TimedProgressDialog;

final class SoftUpdateClickListener implements Preference.OnPreferenceClickListener {

	private SmartHomeSettingActivity activity;

	SoftUpdateClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hands the checking message to a TimedProgressDialog with an EmptyClickListener. The click is
	 * always reported as handled.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Context ctx = activity;
		ctx.getString(R.string.soft_update_setting_title);
		String message = ctx.getString(R.string.soft_update_checking);
		EmptyClickListener listener = new EmptyClickListener(this);
		new TimedProgressDialog(ctx, message, listener);
		return true;
	}

}
