/*
 * Background job that fetches the current zone's themes and then sends message 1 so ZoneHandler
 * refreshes the grid.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class ZoneLoadTask implements Runnable {
	private ShopThemeZoneActivity activity;

	ZoneLoadTask(ShopThemeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.fetchThemes();
		activity.handler.sendEmptyMessage(1);
	}
}
