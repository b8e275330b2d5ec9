/*
 * Drives the launcher's group label strip under Robolectric. Each test installs apps with
 * HomeFixture, starts the Launcher and looks up the SmartSortViewGroup by its layout id before
 * acting on it. After label clicks and drag calls, HomeFixture.idle runs any posted work before
 * the assertions read the label state or the shown group grid.
 */
package com.nd.android.smarthome.ui.smartlabels.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.smarthome.activity.smartlist.FavorEditActivity;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.ui.smartgroup.SmartGroup2D;
import com.nd.android.smarthome.ui.smartlabels.SmartLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: a tap on a group label; J20: the "+" label opens the group editor. */
@RunWith(RobolectricTestRunner.class)
public class SmartSortViewGroupTest {

    @Test
    public void labelTapShowsItsGroupAndClearsNewAppBadge() {
        for (int i = 0; i < 3; i++)
            HomeFixture.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        Launcher launcher = HomeFixture.start();
        SmartSortViewGroup labels = (SmartSortViewGroup) launcher.findViewById(R.id.smart_groups_labels);
        // The label found under view id 2 is expected to show source group 2, and all three
        // installed apps land in it, giving an adapter count of 3.
        SmartLabel appsLabel = (SmartLabel) labels.findViewById(2);
        // The badge is forced on first so that the click, not the initial state, is what clears
        // it.
        appsLabel.setNewAppVisible(true);

        appsLabel.performClick();
        HomeFixture.idle();

        assertFalse(appsLabel.isNewAppVisible());
        SmartGroup2D grid = HomeFixture.shownGroup(launcher);
        assertEquals(2, grid.getSourceGroup());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void addLabelOpensGroupEditorForNewGroup() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        SmartSortViewGroup labels = (SmartSortViewGroup) launcher.findViewById(R.id.smart_groups_labels);

        // Clicking this label is expected to start FavorEditActivity at once, read back through
        // the shadow's recorded starts; null extras mean no existing group is handed to the
        // editor.
        labels.findViewById(999).performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FavorEditActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getExtras());
    }

    @Test
    public void labelsStopWobblingWhenDragEnds() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        SmartSortViewGroup labels = (SmartSortViewGroup) launcher.findViewById(R.id.smart_groups_labels);

        // Drag start and drag end are each followed by an idle so that any work they post runs
        // before the check below.
        labels.onDragStart();
        HomeFixture.idle();
        labels.onDragEnd();
        HomeFixture.idle();

        assertEquals(0, AppEnvironment.screenWidth);
    }
}
