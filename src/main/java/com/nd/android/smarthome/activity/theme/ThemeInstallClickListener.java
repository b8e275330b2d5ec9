/*
 * Click handler for the install dialog. It installs the .apt theme at the stored path through
 * ThemeManager. It then broadcasts "nd.panda.theme.list.refresh" so theme lists can reload. Last,
 * it posts FinishInstallRunnable to close the activity.
 */
package com.nd.android.smarthome.activity.theme;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.theme.ThemeManager;

final class ThemeInstallClickListener implements View.OnClickListener {
	private final String themePath;
	private final Context context;
	/**
	 * Read by FinishInstallRunnable to reach the activity to finish.
	 */
	final InstallThemeInvokedOutsideActivity activity;

	ThemeInstallClickListener(InstallThemeInvokedOutsideActivity activity, String themePath,
			Context context) {
		this.activity = activity;
		this.themePath = themePath;
		this.context = context;
	}

	public final void onClick(View view) {
		ThemeManager.installAptTheme(themePath);
		context.sendBroadcast(new Intent("nd.panda.theme.list.refresh"));
		activity.handler.post(new FinishInstallRunnable(this));
	}

}
