/*
 * One image file in the custom grid: its path, and its bitmap, null until loaded.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.graphics.Bitmap;

final class ThumbnailItem {
	public Bitmap bitmap;
	public String path;
	
	private CustomWallpaperActivity activity;
	ThumbnailItem(CustomWallpaperActivity parent) {
		this.activity = parent;
	}
}
