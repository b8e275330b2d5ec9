/*
 * Background thread that fetches the zone categories, tells the handler to show them, then
 * downloads any missing category icons into saveDir. After each icon download it posts a refresh
 * to the handler.
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

final class ZonePosterDownloadThread extends Thread {
	final ShopThemeZoneActivity activity;
	private final String saveDir;

	ZonePosterDownloadThread(ShopThemeZoneActivity activity, String saveDir) {
		this.activity = activity;
		this.saveDir = saveDir;
	}

	@Override
	public final synchronized void run() {
		// The result is stored on the activity before message 2 is sent, so ZoneHandler reads the
		// value that was just fetched.
		activity.categories = ThemeDataParser.fetchAllThemes(activity.useAlternateServer);
		// This message is sent before any icon downloads, so the category list appears first and
		// the icons fill in later.
		activity.handler.sendEmptyMessage(2);
		if (activity.categories != null && activity.categories.size() != 0) {
			for (int i = 0; i < activity.categories.size(); i++) {
				String iconUrl = ((ThemeTab) activity.categories.get(i)).iconUrl;
				if (iconUrl != null) {
					// The local file is saveDir plus the name from getFileName. An icon whose file
					// already exists is not downloaded again.
					String fileName = FileUtils.getFileName(iconUrl, true);
					String iconPath = (new StringBuilder(String.valueOf(saveDir))).append("/")
							.append(fileName).toString();
					if (!(new File(iconPath)).exists()) {
						try {
							// The return value of downloadFile is not checked, so a refresh is
							// posted after every download attempt.
							HttpUtils.downloadFile(new URL(iconUrl), fileName, saveDir);
							activity.handler.post(new SearchAdapterRefresher(this));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return;
		}
	}
}
