/*
 * Comparator returned by AppGroupSorter.getComparator for sort type 5. A single Collator for the
 * default locale, created when the class loads, breaks ties by title.
 */
package com.nd.android.smarthome.appgroup;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.text.Collator;
import java.util.Comparator;

final class AppLabelComparator implements Comparator {
	private static final Collator collator = Collator.getInstance();

	/**
	 * 先按priority降序，再按position升序，最后按标题排序
	 * 
	 */
	@Override
	public final int compare(final Object obj1, final Object obj2) {
		LauncherApplicationInfo d1 = (LauncherApplicationInfo) obj1;
		LauncherApplicationInfo d2 = (LauncherApplicationInfo) obj2;
		// Differences are cast to int. For example, priority 5 against 2 gives 2 - 5 = -3, so the
		// first app sorts first. Titles must be non-null when both keys tie.
		if (d1.priority == d2.priority)
			if (d1.position == d2.position)
				return collator.compare(d1.title.toString(), d2.title.toString());
			else
				return (int) (d1.position - d2.position);
		else
			return (int) (d2.priority - d1.priority);
	}

}
