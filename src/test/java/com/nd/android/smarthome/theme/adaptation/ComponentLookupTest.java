/*
 * Checks that a theme key for the stock alarm clock resolves to a launcher activity from another
 * package that the package manager reports. The test registers that activity with a MAIN/LAUNCHER
 * filter and rebuilds the lookup with reload. It then checks the mapping in both directions, and
 * checks it again after initialize reads back the stored match.
 */
package com.nd.android.smarthome.theme.adaptation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Theme keys for stock apps follow the phone's own app of the same kind (theme icons, J55). */
@RunWith(RobolectricTestRunner.class)
public class ComponentLookupTest {

    @Test
    public void stockAlarmClockKeyFindsTheVendorClock() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName clock = new ComponentName("com.vendor.clock", "com.vendor.clock.AlarmClock");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // addActivityIfNotPresent returns the activity record, but its applicationInfo may be
        // null, hence the guard; the sourceDir is pointed at a directory of the test app.
        ActivityInfo activity = packages.addActivityIfNotPresent(clock);
        if (activity.applicationInfo != null) {
            activity.applicationInfo.sourceDir = app.getCacheDir().getPath();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(clock, filter);

        // reload runs only after the activity and its filter are registered, so the rebuilt lookup
        // can see the vendor clock.
        ComponentLookup.reload();

        String key = "com.android.alarmclock|com.android.alarmclock.alarmclock";
        assertArrayEquals(new String[] { "com.vendor.clock", "com.vendor.clock.AlarmClock" },
                ComponentLookup.lookup(key));
        // resolveComponentId maps the other way: the vendor component, written as lower-case
        // "package|class", gives back the stock key.
        assertEquals(key, ComponentLookup.resolveComponentId("com.vendor.clock|com.vendor.clock.alarmclock"));
        // The match is stored, so the next start reads it back.
        ComponentLookup.initialize();
        assertArrayEquals(new String[] { "com.vendor.clock", "com.vendor.clock.AlarmClock" },
                ComponentLookup.lookup(key));
    }
}
