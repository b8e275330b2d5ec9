/*
 * Loads one wallpaper's full-size drawable off the UI thread and shows it in the activity's image
 * switcher. execute is given the wallpaper's position; doInBackground looks the item up in
 * activity.wallpapers and decodes its URI, and onPostExecute, back on the UI thread, swaps the
 * drawable in and refreshes the position indicator. cancelLoad sets both the decode options'
 * cancel flag and the task's own, and either flag makes the result be discarded.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

final class BitmapLoadTask extends AsyncTask {

	private StaticWallpaperActivity activity;
	private BitmapFactory.Options decodeOptions;
	
	BitmapLoadTask(StaticWallpaperActivity parent) {
		super();
		this.decodeOptions = new BitmapFactory.Options();
		this.activity = parent;
		
		decodeOptions.inDither = false;
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}

	/**
	 * Yields null if the task is already cancelled or if decoding throws; OutOfMemoryError is
	 * caught around both the list lookup and the decode.
	 */
	private Drawable loadDrawable(Integer... pos) {
		Drawable drawable = null;
		if (isCancelled()) {
			return drawable;
		}
		
		try {
			Uri uri = ((WallpaperItem) activity.wallpapers.get(pos[0])).getImageUri();
			try {
				drawable = StaticWallpaperActivity.loadWallpaperDrawable(uri, activity.context);					
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return drawable;
	}
	
	final void cancelLoad() {
		decodeOptions.requestCancelDecode();
		super.cancel(true);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute(position) on this raw task passes an Object[], which cannot be cast to Integer[].
		return loadDrawable((Integer) params[0]);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Drawable drawable = (Drawable) result;
		if (drawable != null && !isCancelled() && !decodeOptions.mCancel) {
			View v = activity.switcher.getCurrentView();
			if (v instanceof ImageView) {
				Drawable d = ((ImageView) v).getDrawable();
				if (d != null) {
					d.setCallback(null);
				}
				if ((d = ((ImageView) v).getBackground()) != null) {
					d.setCallback(null);
				}
			}
			
			activity.switcher.setImageDrawable(drawable);

			StaticWallpaperActivity.refreshIndicator(activity);
		} 
	}
}
