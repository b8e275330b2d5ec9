/*
 * Fetches the advert list into the activity on a worker thread and downloads each advert image not
 * yet in the logo cache directory. It then posts message 1 so MainPageHandler rebuilds the advert
 * views on the main thread. A null list becomes one empty Advert, which refreshAdvertViews shows
 * as the loading image.
 */
package com.nd.android.smarthome.onlineshop;

import com.nd.android.smarthome.onlineshop.advert.Advert;
import com.nd.android.smarthome.onlineshop.advert.AdvertLoader;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

final class AdvertImageLoader implements Runnable {
	private ShopMainPageActivity activity;
	
	AdvertImageLoader(ShopMainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.adverts = AdvertLoader.fetchAds(activity.isDomestic);
		if (activity.adverts == null) {
			activity.adverts = new ArrayList<Advert>();
			Advert emptyAdvert = new Advert();
			activity.adverts.add(emptyAdvert);         
		} else {
			for (int i = 0; i < activity.adverts.size(); i++) {
				Advert advert = activity.adverts.get(i);
				
				// Adverts without an image source have nothing to download and later show the
				// loading image.
				if (advert.imageSrc == null) {
					continue;
				}
				String advertLogoCacheDir = AdvertLoader.getLogoCacheDir();
				String advertLogo = FileUtils.getFileName(advert.imageSrc, true);
				String advertLogoFile = advertLogoCacheDir + "/" + advertLogo;
				
				File file = new File(advertLogoFile);
				// A file already in the cache is reused, so each image file name is downloaded
				// only while it is missing.
				if (!file.exists()) {
					try {
						HttpUtils.downloadFile(new URL(advert.imageSrc), advertLogo, advertLogoCacheDir);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		}
		activity.handler.sendEmptyMessage(1);	// 取得图片后转入主线程刷新界面
	}

}
