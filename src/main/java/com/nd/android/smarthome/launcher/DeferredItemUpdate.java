/*
 * Wraps a call to replaceItems on the launcher's active group, so that replacing items from a
 * given index can run later as a Runnable.
 */
package com.nd.android.smarthome.launcher;

import java.util.List;

final class DeferredItemUpdate implements Runnable {

	private final int index;
	private final List items;
	private AppLoader owner;

	DeferredItemUpdate(AppLoader appLoader, int i, List list) {
		owner = appLoader;
		index = i;
		items = list;
	}

	public final void run() {
		owner.launcher.activeGroup.replaceItems(index, items);
	}
}
