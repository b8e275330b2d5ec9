/*
 * Downloads one skin image into savePath on a background thread, naming the file by skin id, an
 * underscore and the suffix. For example, id 12 and suffix logo.png give 12_logo.png. If the
 * download reports success, it posts an AdapterRefreshTask to the list activity's handler so the
 * list redraws on that handler's thread.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class ImageDownloadTask implements Runnable {
	ImageDownloadTask(ShopSmartWidgetListActivity activity, 
			URL url, SkinInfo info, String fileSuffix, String savePath) {
		this.activity = activity;
		this.url = url;
		this.info = info;
		this.fileSuffix = fileSuffix;
		this.savePath = savePath;
	}
	
	@Override
	public final void run() {
		final boolean downloaded = HttpUtils.downloadFile(url, info.id + "_" + fileSuffix, savePath);
		
		if (downloaded) {
			activity.handler.post(new AdapterRefreshTask(this));
		}
	}
	
	final ShopSmartWidgetListActivity activity;
	
	private final URL url;
	private final SkinInfo info;
	private final String fileSuffix;
	private final String savePath;
}
