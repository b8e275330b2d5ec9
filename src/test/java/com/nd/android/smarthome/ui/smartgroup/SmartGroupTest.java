package com.nd.android.smarthome.ui.smartgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: the group grid. */
@RunWith(RobolectricTestRunner.class)
public class SmartGroupTest {

    @Test
    public void groupGridFilledFromInstalledApps() {
        for (int i = 0; i < 10; i++)
            HomeFixture.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        Launcher launcher = HomeFixture.start();
        SmartGroup2D grid = HomeFixture.shownGroup(launcher);
        System.out.println("DBG group=" + grid.getSourceGroup() + " count=" + grid.getAdapter().getCount()
                + " class=" + grid.getClass().getSimpleName() + " rows=" + grid.rowCount + " pages=" + grid.pageCount
                + " children=" + grid.getChildCount() + " w=" + grid.getWidth() + " h=" + grid.getHeight());
        assertTrue(grid.getAdapter().getCount() > 0);
    }
}
