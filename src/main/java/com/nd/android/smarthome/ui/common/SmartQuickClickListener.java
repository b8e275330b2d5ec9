/*
 * Opens SmartQuickViewActivity from the launcher through a plain startActivity call.
 */
package com.nd.android.smarthome.ui.common;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.activity.smartquick.SmartQuickViewActivity;
import com.nd.android.smarthome.launcher.Launcher;

final class SmartQuickClickListener implements View.OnClickListener {
	private final Launcher launcher;
	
	SmartQuickClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.launcher, SmartQuickViewActivity.class);
		this.launcher.startActivity(intent);
	}
}
