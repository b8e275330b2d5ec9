/*
 * Downloads one static wallpaper thumbnail for the static screen. Only on success does it record
 * the local path on the item and post a StaticAdapterRefresher, which refreshes the activity's
 * adapter.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class StaticThumbnailLoader implements Runnable
{
	final ShopWallpaperStaticActivity activity;
	
	private final WallpaperItem item;

	private final URL url;
	
	private final String directory;
	
	private final String fileName;

	StaticThumbnailLoader(ShopWallpaperStaticActivity activity, URL url, String fileName, String directory, WallpaperItem item)
	{
		this.activity = activity;
		
		this.url = url;
		
		this.fileName = fileName;
		
		this.directory = directory;
		
		this.item = item;
	}

	public final void run()
	{
		if (HttpUtils.downloadFile(url, fileName, directory))
		{
			// Joins the download's directory and file name with a slash, e.g. "thumbs" and "c.jpg"
			// give "thumbs/c.jpg"; WallpaperAdapter later loads this path.
			item.localThumbUri = Uri.parse(directory + "/" + fileName);
			// A failed download posts nothing, so the cell keeps its loading placeholder.
			activity.handler.post(new StaticAdapterRefresher(this));
		}
	}
}
