package com.nd.android.smarthome.utils;

/**
 * Colours of text shadows.
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/** The colour with its alpha replaced (alpha 0-255; -1 gives 255, opaque). */
	public static int withAlpha(int alpha, int color) {
		return ((alpha & 0xff) << 24) | (color & 0x00ffffff);
	}
}
