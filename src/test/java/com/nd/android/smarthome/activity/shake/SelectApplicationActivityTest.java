/*
 * Checks that the app picked in the shake picker is stored as the app a shake opens. With one app
 * installed, the test waits for the list adapter, taps row 0 and expects the stored title, package
 * and class. The result intent must carry the title under "App".
 */
package com.nd.android.smarthome.activity.shake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.activity.TestLoopers;
import com.nd.android.smarthome.sql.ShakeItUpQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J34: the app picked here is stored as the one a shake opens. */
@RunWith(RobolectricTestRunner.class)
public class SelectApplicationActivityTest {

    @Test
    public void pickedAppBecomesTheShakeTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single installed app makes row 0 unambiguous.
        AppFixtures.addApp(app, "com.example.torch", "com.example.torch.Main", "Torch", 1);

        final SelectApplicationActivity activity = Robolectric.setupActivity(SelectApplicationActivity.class);
        // The list is filled asynchronously, so the test waits for the adapter before tapping.
        TestLoopers.idleUntil(() -> activity.getListAdapter() != null);
        activity.getListView().performItemClick(null, 0, 0);

        // The stored entry is read back as title, package and class, in that order.
        assertArrayEquals(new String[] {"Torch", "com.example.torch", "com.example.torch.Main"},
                ShakeItUpQuery.getShakeItUpApps(app));
        assertEquals("Torch", shadowOf(activity).getResultIntent().getStringExtra("App"));
    }
}
