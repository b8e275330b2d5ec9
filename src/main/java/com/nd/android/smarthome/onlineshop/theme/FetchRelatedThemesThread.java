/*
 * Worker thread that fetches the themes sharing a category with the current one, from the China or
 * international host according to the activity's site flag. A missing or empty list posts
 * ShowRecommendHintTask to the UI thread. Otherwise it posts HideSameRecommendHintTask and sends
 * message 3 once for each theme whose poster is cached or could be downloaded, so the gallery
 * grows one item at a time.
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

final class FetchRelatedThemesThread extends Thread {
	private final String categoryId;
	private final String themeId;
	final ShopThemeDetailActivity activity;

	FetchRelatedThemesThread(ShopThemeDetailActivity activity, String categoryId, String themeId) {
		super();
		this.activity = activity;
		this.categoryId = categoryId;
		this.themeId = themeId;
	}

	public final synchronized void run() {
		String url;
		if (activity.isChinaSite) {
			// The host, category id and theme id fill the three slots of sameThemeUrl in that
			// order.
			url = String.format(ThemeUrls.sameThemeUrl, "themes-cn.example", categoryId,
					themeId);
		} else {
			url = String.format(ThemeUrls.sameThemeUrl, "themes-intl.example", categoryId, themeId);
		}
		// The whole formatted URL is encoded, not only the categoryId and themeId values.
		InputStream istream = HttpUtils.openStreamQuietly(HttpUtils.urlEncode(url));
		ShopStats result = new ShopStats();
		List themes = ThemeDataParser.parseThemeList(istream, result);
		String cacheDir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		// A null list from the parser is handled like an empty one.
		if (themes != null && themes.size() != 0) {
			activity.handler.post(new HideSameRecommendHintTask(this));

			for (Iterator iterator = themes.iterator(); iterator.hasNext();) {
				ThemeInfo themeInfo = (ThemeInfo) (iterator.next());
				URL imageUrl = themeInfo.largePosterUrl;
				String fileName = FileUtils.getFileName(imageUrl.toString(), true);
				File cachedImage = new File(cacheDir + "/" + fileName);
				// A theme whose poster still has no file after the download is skipped, so the
				// gallery only receives themes with a cached image.
				if (!cachedImage.exists()) {
					HttpUtils.downloadFile(imageUrl, fileName, cacheDir);
					if (!cachedImage.exists()) {
						continue;
					}
				}
				android.os.Message message = activity.handler.obtainMessage(3, themeInfo);
				message.sendToTarget();
			}

		} else {
			activity.handler.post(new ShowRecommendHintTask(this));
		}
		
	}
}
