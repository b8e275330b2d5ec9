/*
 * Offers locale-aware string ordering through one shared default-locale Collator, and a three-way
 * float comparison that returns 1 whenever either argument is NaN.
 */
package com.nd.android.smarthome.pandabox.util;

import java.text.Collator;

public final class CollationUtil {
	private static final Collator collator = Collator.getInstance();

	public static int compareStrings(String a, String b) {
		return collator.compare(a, b);
	}

	public static int compareFloats(float a, float b) {
		return a == b ? 0 : a < b ? -1 : 1;
	}
}
