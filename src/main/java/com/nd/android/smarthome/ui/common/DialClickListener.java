/*
 * On click, sends a DIAL intent through the launcher to an app-chooser activity.
 */
package com.nd.android.smarthome.ui.common;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.launcher.Launcher;

final class DialClickListener implements View.OnClickListener {
	private final Launcher launcher;
	
	DialClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {
		// The intent names the resolver activity explicitly and sets is_always_select to false;
		// startAppIntent receives this listener along with the intent.
		Intent dial = new Intent("android.intent.action.DIAL");
		dial.setComponent(new ComponentName("com.nd.android.moborobo.launcher",
				"com.nd.android.smarthome.activity.dialog.AppResolverSelectActivity"));
		dial.putExtra("is_always_select",
				false);
		
		this.launcher.startAppIntent(dial, this);
	}
}
