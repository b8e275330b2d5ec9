/*
 * Tells the owning loader's activity staticAdapter that its data changed, so the attached views
 * redraw.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class CategoryAdapterRefresher implements Runnable {

	private RankingThumbnailLoader owner;

	/**
	 * @param rankingThumbnailLoader
	 */
	CategoryAdapterRefresher(RankingThumbnailLoader rankingThumbnailLoader) {
		owner = rankingThumbnailLoader;
	}

	/**
	 * Must run on the UI thread, where adapter notifications have to happen.
	 */
	@Override
	public final void run() { // 重写Runnable的run函数
		// 刷新适配器
		owner.activity.staticAdapter.notifyDataSetChanged();
	}

}
