/*
 * Passes a keyword list to the search activity's showHotKeywords. It changes views, so it must run
 * on the UI thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

import java.util.List;

final class ApplyItemsTask implements Runnable {
	private final List items;
	private SearchFreePriceLoader owner;

	ApplyItemsTask(SearchFreePriceLoader owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	public final void run() {
		owner.activity.showHotKeywords(items);
	}
}
