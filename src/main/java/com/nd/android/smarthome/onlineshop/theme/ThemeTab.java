/*
 * Plain holder for one zone's category id, icon URL, name and summary.
 */
package com.nd.android.smarthome.onlineshop.theme;

public final class ThemeTab {
	public String categoryId;
	public String iconUrl;
	public String name;
	public String summary;
}
