/*
 * Background job that fetches the advert list and caches each advert's image before sending
 * message 1 to the activity's handler. A null fetch result is replaced by a list holding one blank
 * Advert, so the banner still has an entry. An image is downloaded only when no file with its
 * derived name exists in the logo cache directory, and a bad image address is printed and skipped.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import com.nd.android.smarthome.onlineshop.advert.Advert;
import com.nd.android.smarthome.onlineshop.advert.AdvertLoader;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

final class ImageCacheLoader implements Runnable {
	ImageCacheLoader(ShopSmartWidgetActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		mActivity.ads = AdvertLoader.fetchAds(mActivity.online);
		// After this branch ads always holds at least one entry.
		if (mActivity.ads == null) {
			mActivity.ads = new ArrayList<Advert>();
			
			Advert ad = new Advert();
			mActivity.ads.add(ad);
		}
		else {
			Advert ad = null;
			
			// 如果图片地址有更改时, 也要更新缓存.
			for (int i = 0; i < mActivity.ads.size(); i++) {
				ad = (Advert) mActivity.ads.get(i);
				
				if (ad.imageSrc != null) {
					String cacheDir = AdvertLoader.getLogoCacheDir();
					String fileName = FileUtils.getFileName(ad.imageSrc, true);	
					String filePath = cacheDir + "/" + fileName;
		
					if (!(new File(filePath).exists())) {
						URL url = null;
						
						try {
							url = new URL(ad.imageSrc);
							HttpUtils.downloadFile(url, fileName, cacheDir);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// 1: 广告加载完成
		mActivity.handler.sendEmptyMessage(1);
	}
	
	private ShopSmartWidgetActivity mActivity;
}
