package com.nd.android.smarthome.launcher;

import java.util.Comparator;

/**
 * Orders applications by launch count, most launched first, then by title.
 */
final class IconComparator implements Comparator {
	public final int compare(Object obj1, Object obj2) {
		LauncherApplicationInfo info1 = (LauncherApplicationInfo) obj1;
		LauncherApplicationInfo info2 = (LauncherApplicationInfo) obj2;
		if (info1.launchCount != info2.launchCount)
			return info2.launchCount - info1.launchCount;
		return LauncherModel.collator.compare(info1.title.toString(), info2.title.toString());
	}
}
