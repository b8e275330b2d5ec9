/*
 * Compares two LauncherApplicationInfo objects by title with LauncherModel's shared collator; any
 * other element type throws ClassCastException, and a null title throws NullPointerException.
 */
package com.nd.android.smarthome.launcher;

import java.util.Comparator;

/**
 * Orders applications by title in ascending collation order.
 */
final class TitleComparator2 implements Comparator {
	public final int compare(Object obj1, Object obj2) {
		LauncherApplicationInfo info1 = (LauncherApplicationInfo) obj1;
		LauncherApplicationInfo info2 = (LauncherApplicationInfo) obj2;
		return LauncherModel.collator.compare(info1.title.toString(), info2.title.toString());
	}
}
