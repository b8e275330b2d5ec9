/*
 * Checks the dock's app picker against two installed apps. It waits for the list adapter, which is
 * set once loading finishes away from the test thread. It then checks the A-Z letter index, taps
 * the second row and expects the tapped app's component back as an OK result.
 */
package com.nd.android.smarthome.activity.dockbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.activity.TestLoopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J33: the dock's app picker lists the apps A-Z and returns the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class SelectApplicationActivityTest {

    @Test
    public void tappedAppIsReturnedForTheDockSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFixtures.addApp(app, "com.example.calc", "com.example.calc.Main", "Calculator", 1);
        // The lower-case title "browser" tests that sorting and letter indexing ignore case.
        AppFixtures.addApp(app, "com.example.browser", "com.example.browser.Main", "browser", 1);

        final SelectApplicationActivity activity = Robolectric.setupActivity(SelectApplicationActivity.class);
        // The adapter appears only after the picker's loading work completes, so the test idles
        // the main looper until it is set.
        TestLoopers.idleUntil(() -> activity.getListAdapter() != null);

        // English titles are filed under their initial, whatever its case.
        assertEquals(0, activity.appListAdapter.indexOfLetter("B"));
        // With "browser" filed under B at index 0, "Calculator" follows at index 1.
        assertEquals(1, activity.appListAdapter.indexOfLetter("C"));

        // Row 1 is Calculator, so its component is the expected result.
        activity.getListView().performItemClick(null, 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new ComponentName("com.example.calc", "com.example.calc.Main"),
                shadowOf(activity).getResultIntent().getComponent());
    }
}
