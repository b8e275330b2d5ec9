package com.nd.android.smarthome.onlineshop.theme;

final class SearchAdapterRefresher implements Runnable {

	private ZonePosterDownloadThread task;

	SearchAdapterRefresher(final ZonePosterDownloadThread task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Refreshes the zone list of the poster thread's activity, whose logos just arrived.
		task.activity.categoryAdapter.notifyDataSetChanged();
	}

}
