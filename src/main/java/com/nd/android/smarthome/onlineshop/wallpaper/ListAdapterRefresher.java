/*
 * Tells the owning search loader's activity liveAdapter that its data changed, so the attached
 * views redraw.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class ListAdapterRefresher implements Runnable {

	private SearchLiveThumbnailLoader owner;

	/**
	 * @param searchLiveThumbnailLoader
	 */
	ListAdapterRefresher(SearchLiveThumbnailLoader searchLiveThumbnailLoader) {
		owner = searchLiveThumbnailLoader;
	}

	/**
	 * Needs the UI thread, where adapter notifications must happen.
	 */
	@Override
	public final void run() {
		// 刷新适配器
		owner.activity.liveAdapter.notifyDataSetChanged();
	}

}
