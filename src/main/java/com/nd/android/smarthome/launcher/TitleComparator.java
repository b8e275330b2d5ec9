/*
 * Sorts DragInfo items in ascending order of their titles, as compared by
 * CollationUtil.compareStrings.
 */
package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.pandabox.util.CollationUtil;
import com.nd.android.smarthome.pandabox.view.helper.DragInfo;

import java.util.Comparator;

final class TitleComparator implements Comparator {

    TitleComparator() {

    }

    @Override
    public int compare(Object lhs, Object rhs) {
        DragInfo info1 = (DragInfo) lhs;
        DragInfo info2 = (DragInfo) rhs;
        // Both titles must be non-null, since each is turned into a String before comparing.
        final String name1 = info1.title.toString();
        final String name2 = info2.title.toString();

        int result = CollationUtil.compareStrings(name1, name2);
        return result;
    }
}
