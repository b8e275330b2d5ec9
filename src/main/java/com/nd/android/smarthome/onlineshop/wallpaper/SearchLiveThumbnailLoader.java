/*
 * Downloads one live wallpaper thumbnail for the search screen. Only when the download succeeds
 * does it set the item's local URI and post a ListAdapterRefresher to the activity's handler.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class SearchLiveThumbnailLoader implements Runnable
{
	final ShopWallpaperSearchActivity activity;
	
	private final LiveWallpaperItem item;

	private final URL url;
	
	private final String directory;
	
	private final String fileName;

	SearchLiveThumbnailLoader(ShopWallpaperSearchActivity activity, URL url, String fileName, String directory, LiveWallpaperItem item)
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
			// Uses the same directory and file name as the download joined by a slash, e.g.
			// "thumbs" and "b.png" give "thumbs/b.png".
			item.localThumbUri = Uri.parse(directory + "/" + fileName);

			// Nothing is posted on failure, so the item keeps its previous URI.
			activity.handler.post(new ListAdapterRefresher(this));
		}
	}
}
