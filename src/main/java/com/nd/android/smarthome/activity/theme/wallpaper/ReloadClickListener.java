/*
 * On click, clears the camera thumbnail directory with FileUtils.clearDirectory, then sends
 * message 1 so the activity's handler empties the grid, rescans and redraws it.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.view.View;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.FileUtils;

final class ReloadClickListener implements View.OnClickListener {
	private CustomWallpaperActivity activity;
	ReloadClickListener(CustomWallpaperActivity parent) {
		this.activity = parent;
	}
	
	public final void onClick(View v) {
		FileUtils.clearDirectory(AppEnvironment.cameraThumbDir);
		activity.handler.sendEmptyMessage(1);
	}
}
