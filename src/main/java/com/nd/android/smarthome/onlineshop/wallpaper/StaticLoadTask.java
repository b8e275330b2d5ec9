/*
 * Calls the activity's fetchPage, then sends empty message 0, so the handler updates the UI only
 * after fetching finishes.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class StaticLoadTask implements Runnable
{
	private ShopWallpaperStaticActivity activity;

	StaticLoadTask(ShopWallpaperStaticActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.fetchPage();
		activity.handler.sendEmptyMessage(0);
	}
}
