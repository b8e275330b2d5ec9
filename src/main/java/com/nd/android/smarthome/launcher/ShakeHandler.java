package com.nd.android.smarthome.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.sql.ShakeItUpQuery;

/**
 * Receives message 0 from the ShakeDetector. While the curtain shows, or with the shake setting
 * on "change theme" (1), a shake switches to the next curtain theme. With "open app" (2) it
 * starts the app stored as the shake target.
 */
final class ShakeHandler extends Handler {
	private final Launcher launcher;

	ShakeHandler(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 0)
			return;
		int mode = SettingsPrefs.getInstance().getShakeAShake();
		if (DesktopLayoutSwitcher.isPurdahShown() || mode == 1) {
			DesktopLayoutSwitcher switcher = DesktopLayoutSwitcher.getInstance(launcher);
			switcher.showPurdah();
			switcher.startSwitch();
		} else if (mode == 2) {
			String[] app = ShakeItUpQuery.getShakeItUpApps(launcher);
			if (app == null)
				return;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(app[1], app[2]));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				launcher.startActivity(intent);
			} catch (Exception e) {
				Log.w("ShakeHandler", "Unable to start " + intent, e);
			}
		}
	}
}
