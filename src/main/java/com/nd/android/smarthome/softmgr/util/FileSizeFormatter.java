/*
 * Turns a byte count into a short text with decimal units.
 */
package com.nd.android.smarthome.softmgr.util;

import java.text.NumberFormat;

public final class FileSizeFormatter {
	private static String formatDecimal(double d) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		return format.format(d);
	}

	public static String formatFileSize(long size) {
		// Steps are 1000: 999 gives 999B, 1,500 gives 1KB by integer division, 1,000,000 gives
		// 1000KB because only values above 1000 move up, 2,500,000 gives 2.50MB and 1,500,000,000
		// gives 1.50GB; separators follow the default locale.
		return size / Math.pow(1000, 2) > 1000 ? formatDecimal(size
				/ Math.pow(1000, 3))
				+ "GB"
				: size / 1000 > 1000 ? formatDecimal(size / Math.pow(1000, 2))
						+ "MB" : size / 1000 > 0 ? size / 1000 + "KB" : size
						+ "B";
	}
}
