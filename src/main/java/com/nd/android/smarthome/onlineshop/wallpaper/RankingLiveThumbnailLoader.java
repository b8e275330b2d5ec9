/*
 * Downloads one live wallpaper thumbnail for the ranking screen. Only when the download succeeds
 * does it set the item's local thumbnail URI and post a DetailAdapterRefresher to the activity's
 * handler.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class RankingLiveThumbnailLoader implements Runnable
{
	final ShopWallpaperRankingActivity activity;
	
	private final LiveWallpaperItem item;

	private final URL url;
	
	private final String directory;
	
	private final String fileName;

	RankingLiveThumbnailLoader(ShopWallpaperRankingActivity activity, URL url, String fileName, String directory, LiveWallpaperItem item)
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
			// Built from the same directory and file name given to the download, joined with a
			// slash, e.g. "thumbs" and "7.jpg" give "thumbs/7.jpg".
			item.localThumbUri = Uri.parse(directory + "/" + fileName);
			// The refresher runs on the handler's thread; a failed download posts nothing and the
			// item keeps its old URI.
			activity.handler.post(new DetailAdapterRefresher(this));
		}
	}
}
