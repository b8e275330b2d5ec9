/*
 * Opens a web search entry point when tapped. While the browser prompt preference is on, a device
 * with neither of two browser packages gets LauncherDialog and the tap stops there. If either
 * package is present, the prompt is turned off. Otherwise, a VIEW intent for a web address is
 * routed to the launcher's own app chooser activity with always-select off.
 */
package com.nd.android.smarthome.ui.common;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nd.android.smarthome.activity.dialog.LauncherDialog;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.AppUtils2;

final class WebSearchClickListener implements android.view.View.OnClickListener
{

	private final Launcher launcher;

	WebSearchClickListener(Launcher launcher)
	{
		this.launcher = launcher;
	}

	public final void onClick(View v)
	{
		if (ConfigPrefs.getInstance().shouldShowDophi())
		{
			boolean installed = AppUtils2.isPackageInstalled(
					launcher,
					"com.dolphin.browser.cn")
					|| AppUtils2.isPackageInstalled(
							launcher,
							"mobi.mgeek.TunnyBrowser");
			if (!installed)
			{
				launcher.startActivity(new Intent(launcher, LauncherDialog.class));
				return;
			}
			else
			{
				// Turning the prompt off here means later taps skip both package checks.
				ConfigPrefs.getInstance().dismissDophi();
			}
		}

		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("http://www.google.com"));
		intent.setComponent(new ComponentName(
				"com.nd.android.moborobo.launcher",
				"com.nd.android.smarthome.activity.dialog.AppResolverSelectActivity"));
		intent.putExtra("is_always_select", false);
		launcher.startAppIntent(intent, this);
	}
}
