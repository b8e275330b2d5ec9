/*
 * Orders AppItems by sort key, ignoring case, so apps sort by pinyin initials and then by label; a
 * null on either side compares as equal.
 */
package com.nd.android.smarthome.activity.dockbar;

import java.util.Comparator;

public final class NameComparator implements Comparator {
	private static NameComparator instance = null;

	public final int compare(Object o1, Object o2) {
		if (o1 != null && o2 != null) {
			AppItem app1 = (AppItem) o1;
			AppItem app2 = (AppItem) o2;
			return app1.getSortKey().toLowerCase()
					.compareTo(app2.getSortKey().toLowerCase());
		} else {
			return 0;
		}
	}
}
