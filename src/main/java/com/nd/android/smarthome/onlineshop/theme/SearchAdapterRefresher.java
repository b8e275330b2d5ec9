package com.nd.android.smarthome.onlineshop.theme;

final class SearchAdapterRefresher implements Runnable {

	private ZonePosterDownloadThread task;

	SearchAdapterRefresher(final ZonePosterDownloadThread task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Refreshes the theme adapter of the poster thread's activity.
		task.activity.themeAdapter.notifyDataSetChanged();
	}

}
