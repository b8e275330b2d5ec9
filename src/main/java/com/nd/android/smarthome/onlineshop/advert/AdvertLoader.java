/*
 * Fetches the advert list over HTTP and turns it into Advert objects, and gives the directory
 * where advert images are cached. fetchAds picks one of two hosts by the domestic flag, reads the
 * whole response as text with HttpUtils.readText and hands it to parseAds. parseAds walks the
 * result, then data, children of the parsed JsonNode2 tree.
 */
package com.nd.android.smarthome.onlineshop.advert;

import android.util.Log;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.data.json.JsonNode2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class AdvertLoader {
	/**
	 * 广告图片缓存目录
	 */
	private static String cacheDir = AppEnvironment.rootDir + "/.cache/adscache/logo/";

	public static String getLogoCacheDir(){
		return FileUtils.ensureDirectory(cacheDir);
	}
	
	/**
	 * Returns null, never an empty list, for null text, for any parse or lookup exception, or when
	 * data has no children, so callers must check for null. adId and description default to an
	 * empty string, while imageSrc and url default to null.
	 */
	private static List parseAds(String src){
		List ads = null;
		if(src == null) {
			return ads;
		}
		
		try {
			JsonNode2 node = JsonNode2.parse(src);
			node = node.getChild("result");
			node = node.getChild("data");
			Vector dataNodes = null;
			if(node == null) {
				dataNodes = new Vector();
			} else {
				dataNodes = node.getChildren();
			}
			if(dataNodes != null && dataNodes.size() > 0) {
				ads =  new ArrayList();
				for(int j=0; j < dataNodes.size(); j++) {
					JsonNode2 data = (JsonNode2)dataNodes.get(j);
					Log.e("com.nd.android.smarthome", "AdsList:" + dataNodes.size());
					Advert ad = new Advert();
					ad.adId = data.getString("adid", "");
					ad.description = data.getString("addesc", "");
					ad.imageSrc = data.getString("adimagesrc", null);
					ad.url = data.getString("adurl", null);
					ads.add(ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ads = null;
		}
		return ads;
	}
	
	public static List fetchAds(boolean domestic){
		String url = domestic ? String.format("http://%s/data/advertisement.xml", new Object[] { "market.example" }) : 
			 String.format("http://%s/data/advertisement.xml", new Object[] { "global.market.example" });
		String adsListXML = HttpUtils.readText(url);
		return parseAds(adsListXML);
	}
}
