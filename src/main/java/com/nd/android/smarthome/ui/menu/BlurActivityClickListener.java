/*
 * Menu item handler that restores the launcher's previous screen and then opens the
 * TranslucentBlur activity.
 */
package com.nd.android.smarthome.ui.menu;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.nd.android.smarthome.activity.smartui.TranslucentBlur;

final class BlurActivityClickListener implements View.OnClickListener {

	private LauncherMenu menu;

	BlurActivityClickListener(LauncherMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		menu.launcher.restorePreviousScreen();
		Intent ii = new Intent(menu.launcher, TranslucentBlur.class);
		// The launcher context gets a new-task flag here, and setFlags replaces any flags the
		// intent held before.
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		menu.launcher.startActivity(ii);
		Log.i("LauncherMenu", "-----------------onclik----------------");
	}

}
