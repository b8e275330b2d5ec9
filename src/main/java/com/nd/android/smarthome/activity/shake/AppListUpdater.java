/*
 * Runs on the UI thread once AppLoader finishes: gives the sorted apps to the adapter, installs
 * that adapter on the list, hides the letter index when there are no apps, and ends the loading
 * state.
 */
package com.nd.android.smarthome.activity.shake;

import android.view.View;

import java.util.Vector;

final class AppListUpdater implements Runnable {
	
	private SelectApplicationActivity activity;
	private final Vector apps;
	
	AppListUpdater(SelectApplicationActivity activity, Vector apps) {
		this.activity = activity;
		this.apps = apps;
	}

	public final void run() {
		activity.appAdapter.refreshIndexer(apps);
		activity.setListAdapter(activity.appAdapter);
		if (apps.size() == 0) {
			activity.letterIndexList.setVisibility(View.INVISIBLE);
		}
		activity.hideLoadingState();
	}
	
}
