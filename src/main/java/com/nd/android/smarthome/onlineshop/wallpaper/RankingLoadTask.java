/*
 * Calls the activity's fetchPage, then sends empty message 0, so the handler updates the UI only
 * after fetching finishes.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class RankingLoadTask implements Runnable
{
	private ShopWallpaperRankingActivity activity;

	RankingLoadTask(ShopWallpaperRankingActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.fetchPage();
		activity.handler.sendEmptyMessage(0);
	}
}
