/*
 * Fetches JSON text from the URL given at construction and sorts its entries into theme items.
 * loadThemes reads result.data and copies each child's fields into a ThemeItem, using empty-string
 * or zero defaults for missing fields. It files type 1 entries as banners under key 1 and every
 * other type under key 0.
 */
package com.nd.android.smarthome.webconnect.model;

import android.util.Log;

import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.data.json.JsonNode2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 获取服务器端的主题列表
 */
public final class ThemeListParser {
	private String url;

	public ThemeListParser(String url) {
		this.url = url;
	}

	public final HashMap<Integer, List<ThemeItem>> loadThemes() {
		long startTime = System.currentTimeMillis();
    	HashMap<Integer, List<ThemeItem>> themeLists = new HashMap<Integer, List<ThemeItem>>();
        List<ThemeItem> themeBanners = new ArrayList<ThemeItem>();
        List<ThemeItem> themeItems = new ArrayList<ThemeItem>();
        // Both keys are always present, so callers get empty lists rather than null when the fetch
        // returns null or parsing fails.
        themeLists.put(1, themeBanners);
        themeLists.put(0, themeItems);
        
    	String json = HttpUtils.readText(this.url);
        if (json != null) {
            Log.d("com.nd.android.smarthome", json);
            try {
                JsonNode2 jroot = JsonNode2.parse(json);
                JsonNode2 jresult = jroot.getChild("result");
                JsonNode2 jdata = jresult.getChild("data");
                Vector<JsonNode2> jthemes = jdata.getChildren();
                for (JsonNode2 jtheme : jthemes) {
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.type = Integer.parseInt(jtheme.getString("type", "0"));
                    themeItem.title = jtheme.getString("title", "");
                    themeItem.iconUrl = jtheme.getString("iconurl", "");
                    themeItem.marketUrl = jtheme.getString("marketurl", "");
                    themeItem.downloadUrl = jtheme.getString("downloadurl", "");
                    themeItem.version = Integer.parseInt(jtheme.getString("version", "0"));
                    if (themeItem.type == 1) { // 轮播图
                        themeBanners.add(themeItem);
                    } else { // 主题商店
                        themeItems.add(themeItem);
                    }
                }
            } catch (Exception e) {
                // A missing result or data node, or a non-numeric type or version, ends the loop
                // here; items added before that point stay in the lists.
                e.printStackTrace();
            }
            Log.d("com.nd.android.smarthome", "performance:" + (System.currentTimeMillis() - startTime));
        }
        return themeLists;
	}
}
