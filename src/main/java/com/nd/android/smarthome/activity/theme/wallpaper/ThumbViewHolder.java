/*
 * Caches a grid cell's thumbnail ImageView, kept as the cell's tag for reuse.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.widget.ImageView;

final class ThumbViewHolder {
	ImageView thumbView;

	private CustomWallpaperActivity activity;
	ThumbViewHolder(CustomWallpaperActivity parent) {
		this.activity = parent;
	}
}
