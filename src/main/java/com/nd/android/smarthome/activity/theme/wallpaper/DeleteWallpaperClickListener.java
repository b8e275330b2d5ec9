/*
 * Handles confirmation of deleting the wallpaper at a fixed position: removes its file and its
 * list entry, shows the item that takes its place, and updates the "n/total" indicator, or shows
 * the empty hint when none remain.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.content.DialogInterface;
import android.view.View;

import com.nd.android.smarthome.utils.FileUtils;

final class DeleteWallpaperClickListener implements DialogInterface.OnClickListener {
	private StaticWallpaperActivity activity;
	private final int position;
	
	DeleteWallpaperClickListener(StaticWallpaperActivity parent, int position) {
		this.activity = parent;
		this.position = position;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// The file is deleted through the string form of its URI before the entry is removed,
		// because the lookup needs the item still in the list.
		FileUtils.deleteFile(((WallpaperItem) activity.wallpapers.get(position)).getImageUri().toString());
		((StaticWallpaperAdapter) activity.gallery.getAdapter()).activity.wallpapers.remove(position);
		((StaticWallpaperAdapter) activity.gallery.getAdapter()).notifyDataSetChanged();
		
		// count is the size after removal, so position == count means the last item was deleted;
		// e.g. deleting index 4 of 5 leaves 4 items and shows index 3, while deleting index 2 of 5
		// shows the item that moved into index 2.
		int count = activity.gallery.getAdapter().getCount();
		if (position == count) {
			if (count == 0) {
				activity.switcher.removeAllViews();
		    	activity.noWallpaperHint.setVisibility(View.VISIBLE);
			} else {
				activity.switcher.setImageDrawable(StaticWallpaperActivity.loadWallpaperDrawable(((WallpaperItem) activity.wallpapers.get(position - 1)).getImageUri(), activity.context));
			}
		} else {
			activity.switcher.setImageDrawable(StaticWallpaperActivity.loadWallpaperDrawable(((WallpaperItem) activity.wallpapers.get(position)).getImageUri(), activity.context));
		}
		if (activity.gallery.getAdapter().getCount() > 0) {
			// After deleting the last item the one before it shows, so the count is position itself.
			int shown = position == count ? position : position + 1;
			activity.indicator.setText(new StringBuilder(String.valueOf(shown)).append("/").append(activity.wallpapers.size()).toString());
		} else {
			activity.indicator.setText("");
			activity.switcher.removeAllViews();
			activity.noWallpaperHint.setVisibility(View.VISIBLE);
		}
	}
}
