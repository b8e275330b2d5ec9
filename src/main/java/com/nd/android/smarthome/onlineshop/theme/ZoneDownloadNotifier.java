/*
 * Runs on the zone activity's handler after a theme image finishes downloading, and redraws the
 * theme grid.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class ZoneDownloadNotifier implements Runnable {
	private ZoneThemeDownloadTask task;

	ZoneDownloadNotifier(ZoneThemeDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.themeAdapter.notifyDataSetChanged();
	}
}
