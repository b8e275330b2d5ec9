package com.nd.android.smarthome.softmgr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * File helpers of the software manager: cache file names made from urls, the icon cache and the
 * check that a downloaded package is a whole APK.
 */
public final class FileUtils {

	/**
	 * A file name made from a url: the part after the scheme with every character other than
	 * letters, digits, '.', '-' and '_' turned into '_'. A null url gives "".
	 */
	public static String sanitizeName(String url) {
		if (url == null) {
			return "";
		}
		int scheme = url.indexOf("://");
		String name = scheme >= 0 ? url.substring(scheme + 3) : url;
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean fileExists(String dir, String name) {
		return exists(dir + name);
	}

	/**
	 * Writes the bitmap as PNG to dir + name, creating dir if needed. Failures are ignored: the
	 * icon is then fetched again next time.
	 */
	public static void saveBitmap(String dir, String name, Bitmap bitmap) {
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dir + name);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * True if the file is a readable zip holding an AndroidManifest.xml, as every APK does; a
	 * partial download is not.
	 */
	public static boolean isValidApk(String path) {
		if (!exists(path)) {
			return false;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			return zip.getEntry("AndroidManifest.xml") != null;
		} catch (IOException e) {
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Decodes the image file, sampled down by powers of two until it is no wider than a quarter
	 * of the display.
	 */
	public static Bitmap decodeThumbnail(String path, Display display) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxWidth = Math.max(1, display.getWidth() / 4);
		int sample = 1;
		while (options.outWidth / sample > maxWidth) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
