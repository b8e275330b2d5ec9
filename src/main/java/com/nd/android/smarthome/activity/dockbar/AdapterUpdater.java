/*
 * Runs on the handler's thread after AppLoader has sorted the apps. It builds the adapter's letter
 * table, installs the adapter, hides the letter strip when no apps were found and ends the loading
 * state.
 */
package com.nd.android.smarthome.activity.dockbar;

import android.view.View;

import java.util.Vector;

final class AdapterUpdater implements Runnable {
	private final Vector items;
	private SelectApplicationActivity activity;

	AdapterUpdater(SelectApplicationActivity activity, Vector items) {
		this.activity = activity;
		this.items = items;
	}

	public final void run() {
		activity.appListAdapter.refreshIndexer(items);
		activity.setListAdapter(activity.appListAdapter);
		if (items.size() == 0) {
			activity.letterIndexList.setVisibility(View.INVISIBLE);
		}
		activity.hideLoadingState();
	}

}
