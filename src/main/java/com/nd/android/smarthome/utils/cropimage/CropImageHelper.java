package com.nd.android.smarthome.utils.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 取图结果处理: reads what a gallery pick or the camera (EXTRA_OUTPUT camera-t.jpg) returned.
 */
public final class CropImageHelper {
	/**
	 * @return the picked picture, or null unless the result is RESULT_OK
	 */
	public static CropInfo getCropResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return null;
		CropInfo info = new CropInfo();
		if (data != null && data.getData() != null) {
			info.path = getPath(activity, data.getData());
		} else {
			// The camera wrote the picture to the EXTRA_OUTPUT file.
			File file = new File(Environment.getExternalStorageDirectory(), "camera-t.jpg");
			if (file.exists())
				info.path = file.getPath();
		}
		if (info.path != null) {
			info.bitmap = decodeBitmap(info.path, null);
		} else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
			info.bitmap = (Bitmap) data.getParcelableExtra("data");
		}
		return info;
	}

	/**
	 * The file of a file: or media-store content: uri.
	 */
	static String getPath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Decodes the file. Without options it is sampled down to about the screen size.
	 *
	 * @return the bitmap, or null when the file is no readable image
	 */
	public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
		try {
			if (options == null) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
				int sample = 1;
				while (options.outWidth / (sample * 2) >= dm.widthPixels
						&& options.outHeight / (sample * 2) >= dm.heightPixels)
					sample *= 2;
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
