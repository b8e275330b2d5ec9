/*
 * Decodes a wallpaper resource, picked by index from the chooser's image list, on a background
 * thread and shows it in the chooser's image view. cancelDecode asks both the decoder and the task
 * to stop, and a result that arrives after cancelling is recycled instead of shown. The bitmap
 * being replaced is recycled before the new one is stored.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

final class WallpaperBitmapLoader extends AsyncTask {

	private BitmapFactory.Options decodeOptions;
	private WallpaperChooser chooser;

	WallpaperBitmapLoader(WallpaperChooser wallpaperchooser) {
		decodeOptions = new android.graphics.BitmapFactory.Options();

		chooser = wallpaperchooser;
		decodeOptions.inDither = false;
		// Full ARGB_8888 colour without dithering during decode.
		decodeOptions.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
	}

	private Bitmap decodeBitmap(Integer ainteger[]) {
		Bitmap bitmap = null;
		if (!isCancelled()) {
			try {
				bitmap = BitmapFactory.decodeResource(
						chooser.getResources(),
						((Integer) chooser.images.get(ainteger[0].intValue()))
								.intValue(), decodeOptions);
			} catch (OutOfMemoryError outofmemoryerror) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	final void cancelDecode() {
		decodeOptions.requestCancelDecode();
		cancel(true);
	}

	protected final Object doInBackground(Object aobj[]) {
		return decodeBitmap((Integer[]) aobj);
	}

	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		if (bitmap != null)
			if (isCancelled() || decodeOptions.mCancel) {
				bitmap.recycle();
			} else {
				// The previous bitmap is recycled before the new one replaces it, so only one
				// decoded wallpaper is held at a time.
				if (chooser.currentBitmap != null)
					chooser.currentBitmap.recycle();
				chooser.imageView.setImageBitmap(bitmap);
				chooser.currentBitmap = bitmap;
				Drawable drawable = chooser.imageView.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);
				chooser.imageView.postInvalidate();
				WallpaperChooser.access$500(chooser);
			}
	}

}
