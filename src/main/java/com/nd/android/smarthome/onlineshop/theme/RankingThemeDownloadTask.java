/*
 * Downloads one ranking theme's image file and, on success, records its local path on the theme
 * and posts a grid refresh to the activity's handler.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.net.Uri;

import com.nd.android.smarthome.utils.HttpUtils;

import java.net.URL;

final class RankingThemeDownloadTask implements Runnable {
	private final String fileName;
	private final String saveDir;
	private final URL url;

	private final ThemeInfo theme;

	final ShopThemeRankingActivity activity;

	RankingThemeDownloadTask(ShopThemeRankingActivity activity, URL url,
			String fileName, String saveDir, ThemeInfo theme) {
		this.activity = activity;
		this.url = url;
		this.fileName = fileName;
		this.saveDir = saveDir;
		this.theme = theme;
	}

	@Override
	public final void run() {
		// When downloadFile returns false, localUri stays unchanged and no refresh is posted.
		if (HttpUtils.downloadFile(url, fileName, saveDir)) {
			// The local path joins the directory and file name with a slash: saveDir "dir" and
			// fileName "a.jpg" give "dir/a.jpg".
			theme.localUri = Uri.parse((new StringBuilder(String.valueOf(saveDir))).append("/")
					.append(fileName).toString());
			// The refresh is posted to the handler and not run on the download thread.
			activity.handler.post(new ZoneAdapterRefresher2(this));
		}
	}
}
