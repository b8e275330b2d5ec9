/*
 * Builds the dock theme list activity and lets queued main-thread work run. It then taps the first
 * of its four rows and checks that it hands off to the local theme manager and closes itself.
 */
package com.nd.android.smarthome.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J50: the dock theme slot's list opens My themes and closes. */
@RunWith(RobolectricTestRunner.class)
public class PandaDockThemeEntranceListActivityTest {

    @Test
    public void myThemesRowOpensTheThemeList() {
        PandaDockThemeEntranceListActivity activity =
                Robolectric.buildActivity(PandaDockThemeEntranceListActivity.class).setup().get();
        // Posted work is run so that the list has its adapter and rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.listView;
        assertEquals(4, list.getAdapter().getCount());

        // Row 0 is the My themes entry. Its view comes straight from the adapter and is passed as
        // the clicked view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(LocalThemeManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
