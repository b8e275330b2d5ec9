/*
 * Background thread that loads the mask icon choices into the activity, then posts a ListRefresher
 * to show them on the handler's thread.
 */
package com.nd.android.smarthome.activity.icon;

final class DataLoader extends Thread {

	final IconReplacementActivity activity;

	DataLoader(IconReplacementActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.iconChoices = IconReplacementActivity.loadMaskIcons(activity);
		activity.handler.post(new ListRefresher(this));
	}
}
