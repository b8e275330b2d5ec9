/*
 * Posted by PandaDockThemeEntranceListActivity.onCreate; attaches the activity's prepared adapter
 * to its list view.
 */
package com.nd.android.smarthome.activity.theme;

final class SetAdapterRunnable implements Runnable {
	private PandaDockThemeEntranceListActivity activity;
	SetAdapterRunnable(PandaDockThemeEntranceListActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.listView.setAdapter(activity.adapter);
	}
}
