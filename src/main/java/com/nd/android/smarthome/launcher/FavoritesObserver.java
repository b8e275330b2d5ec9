package com.nd.android.smarthome.launcher;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the desktop items when the favorites table changes.
 */
final class FavoritesObserver extends ContentObserver {
	private final LauncherApplication app;

	FavoritesObserver(LauncherApplication app, Handler handler) {
		super(handler);
		this.app = app;
	}

	@Override
	public void onChange(boolean selfChange) {
		app.launcherModel.startLoader();
	}
}
