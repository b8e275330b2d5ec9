/*
 * Data for one shop theme in a list, filled by ThemeDataParser.parseThemeList.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.net.Uri;

import java.net.URL;

public final class ThemeInfo {
	public String id;
	public URL largePosterUrl;
	/**
	 * Null until a download task saves the theme's image file and sets its local path.
	 */
	public Uri localUri;
	public String name;
	public String price;
	public URL previewUrl;
}
