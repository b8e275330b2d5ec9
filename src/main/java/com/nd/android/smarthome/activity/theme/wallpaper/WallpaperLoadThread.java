/*
 * Loads one grid thumbnail off the main thread: it stores the result of the activity's
 * loadThumbnail, which may be null, in the item, then sends message 0 to the activity's handler.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

/**
 * 壁纸Thumbnail加载线程
 */
final class WallpaperLoadThread extends Thread
{
	private CustomWallpaperAdapter adapter;
	
	private final ThumbnailItem item;
	
	WallpaperLoadThread( CustomWallpaperAdapter adapter, ThumbnailItem item )
	{
		super();
		
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		this.item.bitmap = this.adapter.activity.loadThumbnail( this.item.path );
		this.adapter.activity.handler.sendEmptyMessage(0);
	}
	
}
