/*
 * Sends the user to this app's market listing when the preference is clicked, and shows a long
 * toast instead if the intent cannot be started.
 */
package com.nd.android.smarthome.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;

final class MarketClickListener implements Preference.OnPreferenceClickListener {

	private SmartHomeSettingActivity activity;

	MarketClickListener(SmartHomeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent goToMarket = new Intent();
		goToMarket.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
		// With no activity for the market: scheme, startActivity throws ActivityNotFoundException;
		// any other exception gets the same toast, so the click does not crash the screen.
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			AppUtils2.showLongToast(activity.context, R.string.no_market_title);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils2.showLongToast(activity.context, R.string.no_market_title);
		}
		return true;
	}
}
