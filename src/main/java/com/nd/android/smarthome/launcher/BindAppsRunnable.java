/*
 * Carries a list of items to a LauncherDataListener and, when run, hands it to addItems; the list
 * reference is kept as passed, not copied.
 */
package com.nd.android.smarthome.launcher;

import java.util.ArrayList;

final class BindAppsRunnable implements Runnable {
	private final LauncherDataListener callbacks;
	private final ArrayList items;
	private LauncherModel model;

	BindAppsRunnable(LauncherModel model, LauncherDataListener launcher,
			final ArrayList list) {
		this.model = model;
		callbacks = launcher;
		this.items = list;
	}

	public final void run() {
		callbacks.addItems(items);
	}
}
