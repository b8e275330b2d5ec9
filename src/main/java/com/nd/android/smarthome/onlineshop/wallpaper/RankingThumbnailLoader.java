/*
 * Downloads one static wallpaper thumbnail for the ranking screen. Only on success does it store
 * the local path on the WallpaperItem and post a CategoryAdapterRefresher to the activity's
 * handler.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class RankingThumbnailLoader implements Runnable
{
	final ShopWallpaperRankingActivity activity;
	
	private final WallpaperItem item;

	private final URL url;
	
	private final String directory;
	
	private final String fileName;

	RankingThumbnailLoader(ShopWallpaperRankingActivity activity, URL url, String fileName, String directory, WallpaperItem item)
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
			// WallpaperAdapter reads this URI string as a file path; while the value is null, that
			// adapter keeps showing the loading placeholder.
			item.localThumbUri = Uri.parse(directory + "/" + fileName);
			// A failed download posts nothing and leaves the item's URI unchanged.
			activity.handler.post(new CategoryAdapterRefresher(this));
		}
	}
}
