/*
 * Comparator returned by AppGroupSorter.getComparator for sort type 2. It reverses locale-aware
 * title order using a shared default-locale Collator.
 */
package com.nd.android.smarthome.appgroup;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.text.Collator;
import java.util.Comparator;

final class AppLabelDescComparator implements Comparator {
	private static final Collator collator = Collator.getInstance();

	/**
	 * 按标题降序排序
	 */
	@Override
	public final int compare(final Object obj1, final Object obj2) {
		LauncherApplicationInfo d1 = (LauncherApplicationInfo) obj1;
		LauncherApplicationInfo d2 = (LauncherApplicationInfo) obj2;
		// Swapping the arguments reverses the collator order. For example, Banana sorts before
		// Apple.
		return collator.compare(d2.title.toString(), d1.title.toString());
	}

}
