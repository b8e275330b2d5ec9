/*
 * Downloads one live wallpaper thumbnail to a local file and, only when the download succeeds,
 * records the local path on the item and posts a GridAdapterRefresher to the activity's handler.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class LiveThumbnailLoader implements Runnable
{
	final ShopWallpaperLiveActivity activity;
	
	private final LiveWallpaperItem item;

	private final URL url;
	
	private final String directory;
	
	private final String fileName;

	LiveThumbnailLoader(ShopWallpaperLiveActivity activity, URL url, String fileName, String directory, LiveWallpaperItem item)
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
			// The URI joins the same directory and file name passed to the download with a slash,
			// e.g. "thumbs" and "a.jpg" give "thumbs/a.jpg".
			item.localThumbUri = Uri.parse(directory + "/" + fileName);

			// The refresher runs on the handler's thread; a failed download leaves localThumbUri
			// unchanged and posts nothing.
			activity.handler.post(new GridAdapterRefresher(this));
		}
	}
}
