/*
 * Restarts the launcher's loader on each observed content change, with callbacks delivered through
 * a Handler for the constructing thread.
 */
package com.nd.android.smarthome.launcher;

import android.database.ContentObserver;
import android.os.Handler;

final class LauncherSettingsObserver extends ContentObserver {
	private Launcher launcher;

	public LauncherSettingsObserver(Launcher launcher) {
		super(new Handler());
		this.launcher = launcher;
	}

	@Override
	public void onChange(boolean selfChange) {
		launcher.restartLoader();
	}
}
