package com.nd.android.smarthome.onlineshop.theme;

final class ZoneAdapterRefresher implements Runnable {
	private SearchThemeDownloadTask owner;

	ZoneAdapterRefresher(SearchThemeDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs on the handler thread. It redraws the theme grid, whose thumbnail just arrived.
		owner.activity.themeAdapter.notifyDataSetChanged();
	}
}
