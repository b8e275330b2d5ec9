/*
 * Acts on messages for the custom wallpaper grid on the handler's thread: what 0 redraws the grid,
 * what 1 empties the item list, rescans the search directories and redraws; other codes are
 * ignored.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.os.Handler;
import android.os.Message;

final class CustomWallpaperHandler extends Handler {
	private CustomWallpaperActivity activity;
	CustomWallpaperHandler(CustomWallpaperActivity parent) {
		super();
		this.activity = parent;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.adapter.notifyDataSetChanged();
				break;
			case 1:
				activity.adapter.items.clear();
				activity.adapter.notifyDataSetChanged();
				activity.adapter.loadWallpapers();
				activity.adapter.notifyDataSetChanged();
				break;
		}
	}
}
