/*
 * Feeds the wallpaper gallery from the activity's wallpapers list, decoding each item's image to a
 * small thumbnail on every getView call. Cells are ImageViews inflated from wallpaper_item and
 * reused when recycled; count and items come straight from the list, and the position serves as
 * the id.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.ImageUtils;

final class StaticWallpaperAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final StaticWallpaperActivity activity;
	
	StaticWallpaperAdapter(StaticWallpaperActivity parent, StaticWallpaperActivity context) {
		super();
		this.activity = parent;
		this.inflater = context.getLayoutInflater();
	}

	public final int getCount() {
		return activity.wallpapers.size();
	}

	public final Object getItem(int position) {
		return activity.wallpapers.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if (convertView == null) {
			view = (ImageView) inflater.inflate(R.layout.wallpaper_item, parent, false);
		} else {
			view = (ImageView) convertView;
		}

		WallpaperItem wallpaper = (WallpaperItem) activity.wallpapers.get(position);
		Uri uri = wallpaper.getImageUri();
		// If decodeBitmap throws, setImageBitmap is skipped, so a recycled view keeps its previous
		// image and no error is logged below; a null result clears the image and is logged.
		try {
			view.setImageBitmap(ImageUtils.decodeBitmap(uri, activity.context, 100, 100));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Drawable thumb = view.getDrawable();
		if (thumb != null) {
			thumb.setDither(true);
		} else {
			Log.e("PandaHomePro.StaticWallpaperActivity", "Error decoding thumbnail resId=" + wallpaper.getName() + " for wallpaper #" + position);
		}

		return view;
	}
	
}
