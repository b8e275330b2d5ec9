/*
 * Posted by StaticThumbnailLoader after a successful download, it reaches the activity through the
 * loader and notifies its adapter so the new thumbnail is drawn.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

final class StaticAdapterRefresher implements Runnable
{
	private StaticThumbnailLoader thumbnailLoader;

	StaticAdapterRefresher(StaticThumbnailLoader thumbnailLoader)
	{
		this.thumbnailLoader = thumbnailLoader;
	}

	public final void run()
	{
		thumbnailLoader.activity.adapter.notifyDataSetChanged();
	}
}
