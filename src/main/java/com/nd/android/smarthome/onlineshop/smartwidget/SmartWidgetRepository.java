/*
 * Static helpers that read the weather-show data URL on the production or beta host and parse its
 * JSON. One path reads result.pageinfo.recordnum as a count, and the other turns each child of
 * result.data into a SkinInfo. Errors are swallowed: a null response, bad JSON or a missing node
 * gives 0 or an empty list instead of an exception.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.data.json.JsonNode2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class SmartWidgetRepository {
	/**
	 * 解析服务器返回的数据并取得数据总条数.
	 */
	private static int parseRecordCount(String jsonString) {
		int count = 0;
		
		try {
			if (jsonString != null) {
				JsonNode2 pageNode = JsonNode2.parse(jsonString).getChild("result").getChild("pageinfo");
				// recordnum is read as a string and defaults to "0". A non-numeric value throws
				// NumberFormatException, which the catch turns into 0.
				count = Integer.parseInt(pageNode.getString("recordnum", "0"));
			}
		}
		catch (Exception e) {
		}
		
		return count;
	}
	
	/**
	 * 从服务器端取得 Widget 数据总条数.
	 */
	public static int fetchRecordCount(boolean online) {
		int count = 0;
		
		String host = online ? "shop.example" : "beta.example";
		// Both public methods request this same URL, chosen by the online flag.
		String url = String.format("http://%s/data/weathershow.xml", host);
		String response = HttpUtils.readText(url);
		count = parseRecordCount(response);
		
		return count;
	}
	
	/**
	 * 解析服务器返回的数据并从中取得 Widget 详细信息.
	 */
	private static List parseWidgetList(String jsonString) {
		List<SkinInfo> skins = new ArrayList<SkinInfo>();
		
		try {
			if (jsonString != null) {
				 SkinInfo skin = null;
				 JsonNode2 dataNode = JsonNode2.parse(jsonString).getChild("result").getChild("data");
				 Vector<JsonNode2> dataNodes;
				 // A missing data node becomes an empty vector, so the loop is skipped and an
				 // empty list is returned.
				 if (dataNode == null) {
					 dataNodes = new Vector<JsonNode2>();
				 }
				 else {
					 dataNodes = dataNode.getChildren();
				 }
				 if (dataNodes != null && dataNodes.size() > 0) {
					 for (int i = 0; i < dataNodes.size(); i++) {
						 JsonNode2 node = dataNodes.get(i);
						 skin  = new SkinInfo();
						 skin.id = node.getString("id", "");
						 skin.name = node.getString("name", "");
						 skin.author = node.getString("author", "");
						 skin.description = node.getString("descript", "");
						 skin.price = node.getString("price", "");
						 skin.downloadCount = node.getString("downnum", "0");
						 skin.size = node.getString("size", "0");
						 // An empty or malformed URL skips this node; the remaining nodes are
						 // still parsed.
						 try {
							 skin.logoUrl = new URL(node.getString("logourl", ""));
							 skin.previewUrl = new URL(node.getString("previewurl", ""));
							 skin.downloadUrl = new URL(node.getString("downloadurl", ""));
						 }
						 catch (MalformedURLException e) {
							 continue;
						 }
						 skins.add(skin);
					 }
				 }
			}
		}
		catch (Exception e) {
		}
		
		// Also reached after an exception part way through, returning the skins added before it.
		return skins;
	}
	
	/**
	 * 从远端获取 Widget 详细信息.
	 */
	public static List fetchWidgetList(boolean online) {
		List<SkinInfo> skins = new ArrayList<SkinInfo>();
		
		String host = online ? "shop.example" : "beta.example";
		String url = String.format("http://%s/data/weathershow.xml", host);
		String response = HttpUtils.readText(url);
		// The list made above is replaced; parseWidgetList never returns null.
		skins = parseWidgetList(response);
		
		return skins;
	}
}
