/*
 * Holds the theme count and two wallpaper counts that ThemeCountLoader adds together.
 */
package com.nd.android.smarthome.onlineshop;

/**
 * 主题及壁纸数量
 *
 */
public final class ThemeCounts {
	public int themeCount = 0;
	public int wallpaperBaseCount = 0;
	public int wallpaperExtraCount = 0;
}
