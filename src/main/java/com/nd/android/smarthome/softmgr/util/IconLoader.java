/*
 * Worker that gives each item in the downloading screen's list an icon and asks the screen to
 * redraw as the icons arrive.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

final class IconLoader implements Runnable {
	private DownloadingActivity activity;
	
	IconLoader(DownloadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Bitmap icon = null;
		Drawable drawable = null;
		PackageManager packageManager = activity.getPackageManager();

		for (int i = 0; i < activity.items.size(); i++) {
			DownloadItem item = (DownloadItem) activity.items.get(i);
			if (item == null) {
				continue;
			}
			String filepath = (item.getFilePath() == null) ? "" : item
					.getFilePath();
			File file = new File(filepath);
			// A file at the item's file path is decoded as a thumbnail sized for the display;
			// otherwise the installed package's icon is used, and a package that is not installed
			// or a non-bitmap drawable falls back to the activity's default icon.
			if (file.exists()) {
				icon = FileUtils.decodeThumbnail(item.getFilePath(),
						activity.getWindowManager().getDefaultDisplay());
			} else {
				try {
					drawable = packageManager.getApplicationIcon(item
							.getPackageName());
				} catch (PackageManager.NameNotFoundException e) {
					drawable = null;
				}
				if (!(drawable instanceof BitmapDrawable)) {
					icon = activity.defaultIcon;
				} else {
					icon = ((BitmapDrawable) drawable).getBitmap();
				}
			}
			item.setIcon(icon);
			// Redraws after every tenth item and after the last one: 23 items send message 20000
			// at indexes 9, 19 and 22.
			if ((i + 1) % 10 == 0 || i == activity.items.size() - 1) {
				DownloadingActivity.sendMessage(activity, 20000);
			}
		}
	}
}
