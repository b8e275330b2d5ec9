/*
 * Opens the theme entrance list activity from the launcher.
 */
package com.nd.android.smarthome.ui.common;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.activity.theme.PandaDockThemeEntranceListActivity;
import com.nd.android.smarthome.launcher.Launcher;

final class ThemeEntryClickListener implements View.OnClickListener {
	private final Launcher launcher;
	
	ThemeEntryClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {
		// Uses a plain startActivity, unlike the dial and SMS handlers, which go through
		// startAppIntent.
		Intent intent = new Intent(this.launcher, PandaDockThemeEntranceListActivity.class);
		this.launcher.startActivity(intent);
	}
}
