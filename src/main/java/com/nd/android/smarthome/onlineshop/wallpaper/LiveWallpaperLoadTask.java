/*
 * Downloads a live wallpaper preview into a folder on a worker thread, decodes it, stores the
 * result on the detail activity and sends message 0 so the activity's handler redraws.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class LiveWallpaperLoadTask implements Runnable {

	private final URL url;
	private final String fileName;
	private final String dirPath;
	private ShopWallPaperLiveDetailActvity owner;

	/**
	 * @param owner
	 * @param url
	 * @param fileName
	 * @param dirPath
	 */
	LiveWallpaperLoadTask(ShopWallPaperLiveDetailActvity owner, URL url,
			String fileName, String dirPath) {
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
		this.dirPath = dirPath;
	}

	@Override
	public final void run() {
		// 爬取真实缩略图
		owner.bitmapLoaded = HttpUtils.downloadFile(url, fileName, dirPath);

		// The local URI is set even when the download fails, so bitmapLoaded, not this URI, shows
		// whether the file arrived.
		owner.currentItem.localPreviewUri = Uri.parse(dirPath + "/" + fileName);

		// decodeFile returns null when the file is missing or cannot be decoded. All fields are
		// set before the message is sent, so the handler sees them when it runs.
		owner.previewBitmap = BitmapFactory.decodeFile(owner.currentItem.localPreviewUri
				.toString());

		// 告诉Handler界面需要更新
		owner.handler.sendEmptyMessage(0);
	}

}
