/*
 * Tells the owning search loader's activity staticAdapter that its data changed, so the attached
 * views redraw.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class LiveAdapterRefresher implements Runnable {// Runnable实现类

	private SearchThumbnailLoader owner;

	/**
	 * @param searchThumbnailLoader
	 */
	LiveAdapterRefresher(SearchThumbnailLoader searchThumbnailLoader) {
		owner = searchThumbnailLoader;
	}

	/**
	 * Must run on the UI thread, because notifyDataSetChanged redraws attached views.
	 */
	@Override
	public final void run() {// 重写Runnable的run函数
		// 刷新适配器
		owner.activity.staticAdapter.notifyDataSetChanged();

	}

}
