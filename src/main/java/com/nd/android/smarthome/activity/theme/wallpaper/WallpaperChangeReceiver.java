/*
 * On a non-null broadcast, sets the wallpaper from the intent's wallpaper_path extra, then starts
 * the Launcher activity and finishes the owning activity. A failure while setting the wallpaper is
 * printed and does not stop the switch to the launcher; a null intent does nothing.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.DisplayUtils;

final class WallpaperChangeReceiver extends BroadcastReceiver {
	private MyWallpaperMainActivity activity;
	WallpaperChangeReceiver(MyWallpaperMainActivity parent) {
		this((byte) 0);
		this.activity = parent;
	}
	
	private WallpaperChangeReceiver(byte b) {
		super();
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String wallpaperPath = intent.getStringExtra("wallpaper_path");
			try {
				DisplayUtils.setWallpaper(context, wallpaperPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent launchIntent = new Intent();
			launchIntent.setClass(activity.context, Launcher.class);
			activity.context.startActivity(launchIntent);
			
			activity.finish();
		}
	}
}
