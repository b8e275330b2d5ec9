/*
 * Downloads one static wallpaper thumbnail for the search screen. Only on success does it store
 * the local path on the WallpaperItem and post a LiveAdapterRefresher to the activity's handler.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class SearchThumbnailLoader implements Runnable
{
	final ShopWallpaperSearchActivity activity;
	
	private final WallpaperItem item;

	private final URL url;
	
	private final String directory;
	
	private final String fileName;

	SearchThumbnailLoader(ShopWallpaperSearchActivity activity, URL url, String fileName, String directory, WallpaperItem item)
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
			// WallpaperAdapter treats this string as a file path; a null value keeps its loading
			// placeholder.
			item.localThumbUri = Uri.parse(directory + "/" + fileName);

			// A failed download posts nothing and leaves the URI as it was.
			activity.handler.post(new LiveAdapterRefresher(this));
		}
	}
}
