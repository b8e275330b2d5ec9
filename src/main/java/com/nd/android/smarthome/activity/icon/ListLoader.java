/*
 * Background thread that loads the gallery icons into iconChoices, then posts a ViewRefresher to
 * display them.
 */
package com.nd.android.smarthome.activity.icon;

final class ListLoader extends Thread {

	final IconReplacementActivity activity;

	ListLoader(IconReplacementActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.iconChoices = activity.loadGalleryIcons();
		activity.handler.post(new ViewRefresher(this));
	}
}
