/*
 * On click, sends a MAIN intent with the mms-sms content URI through the launcher to an
 * app-chooser activity.
 */
package com.nd.android.smarthome.ui.common;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nd.android.smarthome.launcher.Launcher;

final class SmsClickListener implements View.OnClickListener {
	private final Launcher launcher;
	
	SmsClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {
		Intent sms = new Intent(Intent.ACTION_MAIN);
		// The URI is set as data, and is_always_select is set to false, before the intent reaches
		// startAppIntent.
		sms.setData(Uri.parse("content://mms-sms/"));
		sms.setComponent(new ComponentName("com.nd.android.moborobo.launcher",
				"com.nd.android.smarthome.activity.dialog.AppResolverSelectActivity"));
		sms.putExtra("is_always_select",
				false);
		
		this.launcher.startAppIntent(sms, this);
	}
}
