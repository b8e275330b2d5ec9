package com.nd.android.smarthome.launcher;

import java.util.ArrayList;

/**
 * Tells the listener that the apps of a changed package were updated. The listener only has to
 * drop its add-item dialog, whose list may show the old entries.
 */
final class ModifiedAppsTask implements Runnable {
	private final LauncherDataListener callbacks;
	private final ArrayList items;
	private LauncherModel model;

	ModifiedAppsTask(LauncherModel model, LauncherDataListener callbacks, ArrayList items) {
		this.model = model;
		this.callbacks = callbacks;
		this.items = items;
	}

	public final void run() {
		callbacks.startBinding();
	}
}
