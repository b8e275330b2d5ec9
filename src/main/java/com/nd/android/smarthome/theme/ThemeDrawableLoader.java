package com.nd.android.smarthome.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读取图标图片: an icon-pack asset addressed as "package|assets path", or an image file.
 */
public final class ThemeDrawableLoader {
	/**
	 * @param density density the image was drawn for (1.5 for hdpi); 0 keeps its pixel size
	 * @return the drawable, or null when it cannot be read
	 */
	public static Drawable loadDrawable(Context context, String iconName, float density) {
		if (iconName == null)
			return null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (density > 0) {
				options.inDensity = (int) (density * 160);
				options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			}
			InputStream is;
			int split = iconName.indexOf('|');
			if (split > 0) {
				Context packageContext = context.createPackageContext(iconName.substring(0, split),
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				is = packageContext.getAssets().open(iconName.substring(split + 1));
			} else {
				is = new FileInputStream(iconName);
			}
			return decode(context, is, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the stream and closes it.
	 * @return the drawable, or null when it cannot be read
	 */
	static Drawable decode(Context context, InputStream is, BitmapFactory.Options options) {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
