/*
 * Shared URL formats and cache directories for the smart widget screens.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 窗体常量定义
 *
 */
public final class WidgetConstants {
	
	/**
	 * 插件下载Url格式化
	 */
	public final static String softUrlFormat = "http://market.example/soft.ashx/SoftUrl?mt=4&redirect=1&fwv=%s&packagename=%s&imei=" + AppEnvironment.appChannel;
	/**
	 * Like softUrlFormat but with a fixed productid. Both take the SDK level and a package name in
	 * their two %s slots, and end with the app channel.
	 */
	public final static String softUrlFormatById = "http://market.example/soft.ashx/SoftUrl?productid=39&mt=4&redirect=1&fwv=%s&packagename=%s&imei=" + AppEnvironment.appChannel;
	/**
	 * 缩略图与预览图缓存目录
	 */
	public final static String thumbCacheDir = AppEnvironment.rootDir + "/.cache/widgetcache/widgetthumb/";
	public final static String previewCacheDir = AppEnvironment.rootDir + "/.cache/widgetcache/widgetpreview/";
}
