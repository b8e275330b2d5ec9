/*
 * Background thread that loads the icons of one icon pack entry into iconChoices, then posts a
 * TitleUpdater carrying the same entry so its title shows with the icons.
 */
package com.nd.android.smarthome.activity.icon;

import com.nd.android.smarthome.utils.fileselector.ItemData;

final class ItemLoader extends Thread {


	final IconReplacementActivity activity;
	private final ItemData item;

	ItemLoader(IconReplacementActivity activity, ItemData item) {
		this.activity=activity;
		this.item = item;
	}

	public final void run() {
		activity.iconChoices = IconReplacementActivity.loadPackIcons(activity, item);
		activity.handler.post(new TitleUpdater(this, item));
	}
}
