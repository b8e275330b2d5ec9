/*
 * Orders launcher apps by title using the default-locale Collator, so sorting follows that
 * locale's rules rather than raw character codes; titles are converted with toString first.
 */
package com.nd.android.smarthome.appgroup;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator {
    private static final Collator collator = Collator.getInstance();

    public final int compare(final Object object1, final Object object2) {
        final LauncherApplicationInfo icon1 = (LauncherApplicationInfo) object1;
        final LauncherApplicationInfo icon2 = (LauncherApplicationInfo) object2;

        return collator.compare(icon1.title.toString(), icon2.title.toString());
    }
}
