package com.nd.android.smarthome.pandabox.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.nd.android.smarthome.utils.StringUtils;

import java.util.Locale;

public final class FormatUtil {
	/**
	 * Divides by 1024 per step and rounds to two decimals, e.g. 1536 gives "1.5KB" and 1048576
	 * gives "1.0MB". Everything from 1024 MB upward is shown in GB.
	 */
	public static String formatFileSize(long size) {
		float fsize = (float) size;
		if (fsize < 1024f) {
			fsize = Math.round(fsize * 100.0f) / 100.0f;
			return new StringBuilder(String.valueOf(fsize)).append("B")
					.toString();
		} else if ((fsize = fsize / 1024f) < 1024f) {
			fsize = Math.round(fsize * 100.0f) / 100.0f;
			return new StringBuilder(String.valueOf(fsize)).append("KB")
					.toString();
		} else if ((fsize = fsize / 1024f) < 1024f) {
			fsize = Math.round(fsize * 100.0f) / 100.0f;
			return new StringBuilder(String.valueOf(fsize)).append("MB")
					.toString();
		} else {
			fsize = fsize / 1024f;
			fsize = Math.round(fsize * 100.0f) / 100.0f;
			return new StringBuilder(String.valueOf(fsize)).append("GB")
					.toString();
		}
	}

	public static String encodeNonLatin(String text) {
		StringBuffer builder = new StringBuffer();
		for (int index = 0; index < text.length(); index++) {
			char c = text.charAt(index);
			// ASCII chars other than the space are copied as is. Any other char becomes %XX escapes
			// of its UTF-8 bytes, e.g. '中' becomes "%E4%B8%AD".
			if (c < 0 || c > 127 || c == ' ') {
				byte[] bytes = new byte[0];
				try {
					// If encoding throws, bytes stays empty and the char is dropped from the
					// output.
					bytes = Character.toString(c).getBytes("UTF-8");
				} catch (Exception e) {
				}

				for (int j = 0; j < bytes.length; j++) {
					// treat the byte as unsigned
					int value = bytes[j];
					if (value < 0) {
						value += 256;
					}
					// UTF-8 bytes of chars above 127 are all 0x80 or higher, and a space is 0x20, so
					// each escape always has two hex digits.
					builder.append("%"
							+ Integer.toHexString(value).toUpperCase());
				}
			} else {
				builder.append(c);
			}
		}

		return builder.toString();
	}

	public static boolean isChineseLocale() {
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh");
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when no package with that name is installed.
			context.createPackageContext(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static boolean isEmptyText(CharSequence text) {
		return (text == null || text.length() <= 0);
	}

	/**
	 * True for null, empty, or anything Color.parseColor rejects.
	 */
	public static boolean isInvalidColor(String colorString) {
		if (StringUtils.isEmpty(colorString)) {
			return true;
		}
		try {
			Color.parseColor(colorString);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return false;
	}
}
