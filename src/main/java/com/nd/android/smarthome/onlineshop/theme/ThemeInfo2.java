package com.nd.android.smarthome.onlineshop.theme;

import java.net.URL;

/**
 * One shop theme as the detail reply (ThemeDataParser.parseDetail) gives it; path is set by the
 * local theme screen for an upgrade download.
 */
public final class ThemeInfo2 {
	public String id;
	public String description;
	public String name;
	public String size;
	public String downloadCount;
	public String author;
	public String price;
	public String categoryId;
	public String diggCount;
	public String starCount;
	public String path;
	public URL downloadUrl;
	public URL posterUrl;
	public URL largePosterUrl;
	public URL previewUrl;
	public URL commentUrl;
}
