/*
 * Loads the icon of a single search result by calling SoftMgrSearchActivity.loadIcon with the
 * activity held by its SearchDispatchTask.
 */
package com.nd.android.smarthome.softmgr;

final class SearchItemTask implements Runnable{
	private final SoftItem  item;
	private SearchDispatchTask owner;
	SearchItemTask(SearchDispatchTask task, SoftItem softItem) {
		owner = task;
		item = softItem;
	}

	public final void run() {
		SoftMgrSearchActivity.loadIcon(owner.activity,item);
	}

}
