/*
 * Calls the activity's loadPage, then sends empty message 0 to its handler, so the UI refresh
 * always follows the load.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class LiveLoadTask implements Runnable
{
	private ShopWallpaperLiveActivity activity;

	LiveLoadTask(ShopWallpaperLiveActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		activity.loadPage();
		activity.handler.sendEmptyMessage(0);
	}
}
