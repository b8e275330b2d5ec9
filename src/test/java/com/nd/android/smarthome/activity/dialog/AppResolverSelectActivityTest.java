/*
 * Exercises the browser chooser that the dock's browser slot opens, with two fake browsers
 * installed so a choice is actually offered. The first test picks the entry at position 0 and
 * expects a MAIN launch of that browser rather than a VIEW of the passed URL. The second test
 * remembers b1 through the "always use" box, removes b1's activity while its package stays, and
 * expects a fresh chooser for the same intent to start b2.
 */
package com.nd.android.smarthome.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J25: from the dock's browser slot, the browser picked in the chooser opens at its own start page. */
@RunWith(RobolectricTestRunner.class)
public class AppResolverSelectActivityTest {
    @Test
    public void pickedBrowserOpensAtItsHome() {
        Application app = RuntimeEnvironment.getApplication();
        installTwoBrowsers(app);
        // With is_always_select false the pick is not remembered; the URL only makes the intent
        // match the http filters.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
                .setComponent(new ComponentName(app, AppResolverSelectActivity.class)).putExtra("is_always_select", false);
        AppResolverSelectActivity a = Robolectric.buildActivity(AppResolverSelectActivity.class, it).setup().get();
        // Position 0 is expected to be b1; the started intent is a MAIN launch of that package,
        // not a view of the URL.
        a.onClick(null, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.example.b1", started.getComponent().getPackageName());
    }

    @Test
    public void rememberedAppWithoutItsActivityFallsBackToTheChooser() {
        Application app = RuntimeEnvironment.getApplication();
        installTwoBrowsers(app);
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"))
                .setComponent(new ComponentName(app, AppResolverSelectActivity.class));
        AppResolverSelectActivity first = Robolectric.buildActivity(AppResolverSelectActivity.class, it).setup().get();
        // Ticking the box before the click stores b1 as the remembered choice for this intent.
        first.alwaysUseCheckBox.setChecked(true);
        first.onClick(null, 0); // b1 is remembered

        // an update of b1 drops the remembered activity; the package stays installed
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.b1", "com.example.b1.Main"));
        // With activity checking on, Robolectric's startActivity fails when the target does not
        // resolve, so starting the removed b1 activity cannot pass unnoticed.
        shadowOf(app).checkActivities(true);
        AppResolverSelectActivity again = Robolectric.buildActivity(AppResolverSelectActivity.class, it).setup().get();

        // The second chooser, built from the same intent, starts b2, the only browser whose
        // activity still resolves.
        assertEquals("com.example.b2", shadowOf(again).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Two browsers, b1 and b2, so the chooser shows. */
    private static void installTwoBrowsers(Application app) {
        // Each package gets a Main activity with a VIEW, DEFAULT, http filter, so both resolve an
        // http VIEW intent.
        for (String p : new String[] {"com.example.b1", "com.example.b2"}) {
            ComponentName cn = new ComponentName(p, p + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            f.addDataScheme("http");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
        }
    }
}
