/*
 * Checks that creating a smart group stores its name and ticked apps and tells the home screen.
 * One app, Maps, is installed and the list is awaited. The row's checkbox is ticked, a name is
 * typed and the save button is pressed. The last refresh broadcast must name the group and give
 * its id, the group must contain Maps, and the screen must close.
 */
package com.nd.android.smarthome.activity.smartlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.activity.TestLoopers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: a new smart group gets its name and the ticked apps, and the home screen is told. */
@RunWith(RobolectricTestRunner.class)
public class FavorEditActivityTest {

    @Test
    public void newGroupHoldsTheTickedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFixtures.addApp(app, "com.example.maps", "com.example.maps.Main", "Maps", 99);

        final FavorEditActivity activity = Robolectric.setupActivity(FavorEditActivity.class);
        TestLoopers.idleUntil(() -> activity.getListAdapter() != null);
        // Maps is the only app added, so the M section starts at position 0.
        assertEquals(0, activity.adapter.getLetterPosition("M"));

        ListView list = activity.getListView();
        // The row is built directly from the adapter; its checkbox is clicked rather than the row
        // itself.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.check_favored).performClick();
        activity.nameEdit.setText("Travel");
        activity.findViewById(R.id.tv_set).performClick();

        // The home screen learns of the group through the refresh broadcast, which carries both
        // the name and the new group id.
        Intent told = AppFixtures.lastBroadcast(app, "com.nd.android.moborobo.launcher.refreshlauncher");
        assertEquals("Travel", told.getStringExtra("newgroupname"));
        // The id from the broadcast is used to look up the group's app titles in storage.
        List<String> apps = AppFixtures.titlesIn(app, told.getIntExtra("newgroupid", -1));
        assertTrue(apps.contains("Maps"));
        assertTrue(activity.isFinishing());
    }
}
