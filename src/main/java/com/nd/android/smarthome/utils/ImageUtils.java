package com.nd.android.smarthome.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nd.android.smarthome.bitmap.BitmapUtils;

/**
 * Bitmaps to and from bytes, drawables, files and content URIs.
 */
public final class ImageUtils {

	private ImageUtils() {
	}

	/** The bitmap as PNG bytes (the icon blob columns), or null for a null bitmap. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static byte[] drawableToBytes(Drawable drawable) {
		return drawable == null ? null : bitmapToBytes(drawableToBitmap(drawable));
	}

	/** Draws the drawable at its own size (1x1 at least) into a new bitmap. */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		return drawableToBitmap(drawable, Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()));
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** The drawable drawn at width x height, as a bitmap for an icon. */
	public static Bitmap scaleIcon(Drawable drawable, int width, int height) {
		return drawableToBitmap(drawable, width, height);
	}

	/**
	 * Decodes the image at uri (content URI or file path) sampled down to about width x height.
	 * Returns null when it cannot be read.
	 */
	public static Bitmap decodeBitmap(Uri uri, Context context, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, context, options);
			int sample = Math.max(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height));
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample <= 0 ? 1 : sample;
			return decode(uri, context, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws Exception {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath(), options);
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public static Drawable loadDrawable(Uri uri, Context context, int width, int height) {
		Bitmap bitmap = decodeBitmap(uri, context, width, height);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Writes the bitmap to dir/name, as JPEG when the name ends in .jpg, else as PNG. */
	public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		boolean jpeg = name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg");
		return writeBitmap(new File(folder, name), bitmap, jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100);
	}

	/** Compresses the bitmap into the file; false when it cannot be written. */
	public static boolean writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
