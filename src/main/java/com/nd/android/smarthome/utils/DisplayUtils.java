package com.nd.android.smarthome.utils;

import java.io.InputStream;

import android.app.Activity;
import android.content.Context;

/**
 * Screen units and the system wallpaper.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** Sets the image file at path as the wallpaper, on a thread of its own. */
	public static void setWallpaper(Context context, String path) {
		new Thread(new WallpaperFileTask(path, context)).start();
	}

	/**
	 * Sets the wallpaper from two streams of the same image: the first is read for its size, the
	 * second is decoded. Runs on a thread of its own.
	 */
	public static void setWallpaper(Context context, InputStream sizeStream, InputStream imageStream) {
		new Thread(new WallpaperStreamTask(sizeStream, context, imageStream)).start();
	}

	/** Screen editing is refused while the activity is going away. */
	public static boolean isEditBlocked(Activity activity) {
		return activity.isFinishing();
	}
}
