package com.nd.android.smarthome.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 主题预览图的尺寸与缩放。
 */
public final class ThemeBitmaps {
	/**
	 * Reads only the image header. Returns {width, height}, {-1, -1} when the stream is no image.
	 * The stream is used up.
	 */
	public static int[] readSize(InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		return new int[] { options.outWidth, options.outHeight };
	}

	/**
	 * Scales the bitmap to the given height, keeping its aspect ratio so a wide wallpaper can
	 * still scroll across the pages; width is only used for a bitmap without height. The source
	 * is recycled when a new bitmap is made.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || bitmap.getHeight() == height)
			return bitmap;
		int w = bitmap.getHeight() > 0 ? bitmap.getWidth() * height / bitmap.getHeight() : width;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, w), height, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}
}
