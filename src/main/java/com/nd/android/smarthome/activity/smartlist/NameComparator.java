/*
 * Orders ListItems by sort key, ignoring case.
 */
package com.nd.android.smarthome.activity.smartlist;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    private static NameComparator instance = null;

    @Override
    public final int compare(Object object1, Object object2) {
        ListItem item1 = (ListItem) object1;
        ListItem item2 = (ListItem) object2;
        int result = 0;
        // If either item is null they count as equal. Otherwise "abrowser" and "ABrowser" compare
        // equal, and "a…" sorts before "b…".
        if (item1 != null && item2 != null) {
            result = item1.getSortKey().toLowerCase().compareTo(item2.getSortKey().toLowerCase());
        }
        return result;
    }
}
