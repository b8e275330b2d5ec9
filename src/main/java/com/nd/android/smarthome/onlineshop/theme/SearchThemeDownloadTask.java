/*
 * Downloads one search-screen image to saveDir/fileName. Only on success does it set the item's
 * localUri to that path and post a ZoneAdapterRefresher to redraw on the handler's thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class SearchThemeDownloadTask implements Runnable {

	final ShopThemeSearchActivity activity;
	private final URL url;
	private final String fileName;
	private final String saveDir;
	private final ThemeInfo item;

	SearchThemeDownloadTask(ShopThemeSearchActivity activity, URL url, String fileName, String saveDir,
	        ThemeInfo item) {
		this.activity = activity;
		this.url = url;
		this.fileName = fileName;
		this.saveDir = saveDir;
		this.item = item;
	}

	@Override
	public final void run() {
		// A failed download leaves localUri unchanged and posts no refresh.
		if (HttpUtils.downloadFile(url, fileName, saveDir)) {
	        item.localUri = Uri.parse(saveDir + "/" + fileName);
			
			activity.handler.post(new ZoneAdapterRefresher(this));
		}
	}

}
