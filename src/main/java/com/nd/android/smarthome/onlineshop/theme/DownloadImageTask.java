/*
 * Worker task that caches one poster in the theme thumbnail directory, downloading only when no
 * file of that name exists, then sends message 4 so the handler hides the large-image wait view
 * and refreshes.
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.File;
import java.net.URL;

final class DownloadImageTask implements Runnable {
	private final URL imageUrl;
	private ShopThemeDetailActivity activity;
	DownloadImageTask(ShopThemeDetailActivity activity, URL imageUrl) {
		this.activity = activity;
		this.imageUrl = imageUrl;
	}

	public final void run() {
		// With no URL text it returns without sending message 4.
		if (imageUrl == null || imageUrl.toString().equals(""))
		 {
			return;
		}
		String cacheDir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		String fileName = FileUtils.getFileName(imageUrl.toString(), true);
		File cachedImage = new File(cacheDir + "/" + fileName);
		if (!cachedImage.exists()) {
			HttpUtils.downloadFile(imageUrl, fileName, cacheDir);
		}
		// Sent even if the download left no file.
		android.os.Message message = activity.handler.obtainMessage(4);
		message.sendToTarget();
	}
}
