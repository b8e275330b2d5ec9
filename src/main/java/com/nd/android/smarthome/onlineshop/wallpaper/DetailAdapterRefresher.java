/*
 * Tells the owning loader's activity liveAdapter that its data changed, so the attached views
 * redraw.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class DetailAdapterRefresher implements Runnable { // Runnable实现类

	private RankingLiveThumbnailLoader owner;

	/**
	 * @param rankingLiveThumbnailLoader
	 */
	DetailAdapterRefresher(RankingLiveThumbnailLoader rankingLiveThumbnailLoader) {
		owner = rankingLiveThumbnailLoader;
	}

	/**
	 * Must run on the UI thread, because notifyDataSetChanged redraws attached views.
	 */
	@Override
	public final void run() { // 重写Runnable的run函数
		// 刷新适配器
		owner.activity.liveAdapter.notifyDataSetChanged();
	}

}
