/*
 * Holds a list of items and adds them to the loader's launcher only when run, so the add can be
 * scheduled as a Runnable.
 */
package com.nd.android.smarthome.launcher;

import java.util.ArrayList;

final class BindItemsRunnable implements Runnable {

	private final ArrayList items;
	private AppLoader owner;

	BindItemsRunnable(AppLoader appLoader, ArrayList list) {
		owner = appLoader;
		items = list;
	}

	public final void run() {
		owner.launcher.addItems(items);
	}
}
