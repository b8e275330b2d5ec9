/*
 * Orders launcher apps oldest first, the reverse of ItemRankComparator: a smaller installTime
 * sorts earlier, and equal times fall back to a default-locale Collator comparison of titles.
 * Example: times 100 and 200 return -1.
 */
package com.nd.android.smarthome.appgroup;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.text.Collator;
import java.util.Comparator;

final class RankComparator implements Comparator {
    private static final Collator collator = Collator.getInstance();

    public final int compare(Object object1, Object object2) {
        int ret = 0;

        LauncherApplicationInfo icon1 = (LauncherApplicationInfo) object1;
        LauncherApplicationInfo icon2 = (LauncherApplicationInfo) object2;
        if (icon1.installTime == icon2.installTime) {
            ret = collator.compare(icon1.title.toString(), icon2.title.toString());
        } else {
            if (icon1.installTime > icon2.installTime) {
                ret = 1;
            } else {
                ret = -1;
            }

        }
        return ret;

    }
}
