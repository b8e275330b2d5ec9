package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * Launcher icons: drawables drawn at the icon size (R.dimen.app_icon_size), and the theme's icon
 * mask applied to them. ThemeManager keeps the mask in AppEnvironment: thumbnailBitmap is the
 * mask, previewBitmap the background drawn under the icon, wallpaperBitmap the frame drawn over it.
 */
public final class IconUtils {

	private IconUtils() {
	}

	private static int iconSize(Context context) {
		return (int) context.getResources().getDimension(R.dimen.app_icon_size);
	}

	/** The drawable drawn at width x height. */
	public static Drawable resizeDrawable(Drawable drawable, Context context, int width, int height) {
		return new BitmapDrawable(context.getResources(), drawBitmap(drawable, width, height));
	}

	/** The drawable drawn at the launcher icon size, without the theme mask. */
	public static Drawable createIconDrawable(Drawable drawable, Context context) {
		int size = iconSize(context);
		return resizeDrawable(drawable, context, size, size);
	}

	/** The app icon as the launcher shows it: drawn at the icon size, then masked by the theme. */
	public static Bitmap createIconBitmap(Drawable drawable, Context context) {
		int size = iconSize(context);
		return createIconBitmap(drawBitmap(drawable, size, size));
	}

	/**
	 * The theme's icon mask applied to an icon: background, the icon cut to the mask, frame. The
	 * icon comes back as it is when the theme has no mask.
	 */
	public static Bitmap createIconBitmap(Bitmap icon) {
		Bitmap mask = AppEnvironment.thumbnailBitmap;
		if (icon == null || mask == null) {
			return icon;
		}
		int width = icon.getWidth();
		int height = icon.getHeight();
		Rect bounds = new Rect(0, 0, width, height);
		Bitmap masked = icon.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		new Canvas(masked).drawBitmap(mask, null, bounds, paint);

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint plain = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (AppEnvironment.previewBitmap != null) {
			canvas.drawBitmap(AppEnvironment.previewBitmap, null, bounds, plain);
		}
		canvas.drawBitmap(masked, 0, 0, plain);
		if (AppEnvironment.wallpaperBitmap != null) {
			canvas.drawBitmap(AppEnvironment.wallpaperBitmap, null, bounds, plain);
		}
		masked.recycle();
		return result;
	}

	private static Bitmap drawBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}
}
