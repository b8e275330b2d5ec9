/*
 * Tests how the desktop hosts a widget whose resources come from another installed package. The
 * first test stores a WidgetInfo both through WidgetDao and as a favorites row, then starts the
 * launcher and finds the hosted container on screen 0. It then sends the custom-widget broadcast
 * and reads the Intent the launcher starts. The second test applies a clock widget from
 * ClockWidgetsChoose and checks the placed view, its span and its stored package. The third test
 * reads the id WidgetDao reports on a fresh setup.
 */
package com.nd.android.smarthome.widget.pandawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.softmgr.SoftMgrTesting;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.widget.custom.activity.ClockWidgetsChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J102: a widget of another package hosted on the desktop; J103: that package's broadcast (type 3)
 * opens its category screen for the widgets placed.
 */
@RunWith(RobolectricTestRunner.class)
public class PandaWidgetTest {

    /**
     * This package is installed by the first two tests. It is expected on the hosted view's tag,
     * in the DAO row and on the category Intent.
     */
    private static final String WEATHER = "com.nd.android.widget.pandahome.clockweather";

    @Test
    public void storedWidgetOfPackageIsHostedAndItsBroadcastOpensCategory() throws Exception {
        Context context = SoftMgrTesting.setUp();
        SoftMgrTesting.installWithResources(WEATHER, "Weather");
        HomeFixture.install("com.example.notes", "com.example.notes.Main", "Notes");
        WidgetInfo info = new WidgetInfo();
        info.pandaWidgetId = 10001;
        info.layoutId = R.layout.widget_choose;
        info.packageName = WEATHER;
        // The DAO row is written before container, screen, cell and span are set, so those values
        // go only into the favorites row below. The same WidgetInfo object serves both writes.
        WidgetDao.insertWidget(context, info);
        info.containerId = -100L;
        info.screen = 0;
        info.cellY = 3;
        info.spanX = 4;
        info.spanY = 1;
        ContentValues values = new ContentValues();
        info.writeToValues(values);
        // writeToValues copies the placement into ContentValues, which are inserted into the
        // launcher's favorites table through its content URI. The launcher reads this row when it
        // starts below.
        context.getContentResolver().insert(
                Uri.parse("content://com.nd.android.moborobo.launcher.settings/favorites"), values);

        Launcher launcher = HomeFixture.start();
        PandaWidgetViewContainer hosted = hosted(launcher, 0);
        assertNotNull(hosted);
        assertNotNull(hosted.findViewById(R.id.listview));
        // The container's tag holds the WidgetInfo the launcher loaded. Its packageName ties the
        // view back to the row inserted above.
        assertEquals(WEATHER, ((WidgetInfo) hosted.getTag()).packageName);

        context.sendBroadcast(new Intent("nd.panda.custom.widget").putExtra("home", context.getPackageName())
                .putExtra("type", 3).putExtra("pck", WEATHER));
        // Robolectric delivers broadcasts on the main looper, so queued work has to run before the
        // started Intent can be read.
        HomeFixture.idle();
        Intent category = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.nd.android.pandahome.widget.category", category.getAction());
        // Setting the package on the Intent limits resolution to WEATHER, so the category action
        // is answered by the widget's own app.
        assertEquals(WEATHER, category.getPackage());
    }

    /** J102: a clock widget applied in J100 reaches the home, which places it from the widget app's APK. */
    @Test
    public void appliedWidgetOfOtherPackageIsPlacedAndStored() throws Exception {
        SoftMgrTesting.setUp();
        // Unlike the first test, this install is also given a resource archive path, and the
        // placed view's text is checked below.
        SoftMgrTesting.installWithResources(WEATHER, "Weather", "stubs/widget/clockweather.ap_");
        HomeFixture.install("com.example.notes", "com.example.notes.Main", "Notes");
        Launcher launcher = HomeFixture.start();
        // The add-cell state is saved before the apply click. The widget then shows up on the
        // workspace's current screen, which is where the lookup below searches.
        launcher.saveAddCellState();
        ClockWidgetsChoose choose = Robolectric.buildActivity(ClockWidgetsChoose.class).setup().get();
        choose.findViewById(R.id.btn_apply).performClick();
        HomeFixture.idle();

        // The lookup uses the current screen, not screen 0, because placement here follows the
        // saved add-cell state rather than a stored favorites row.
        PandaWidgetViewContainer hosted = hosted(launcher, launcher.getWorkspace().getCurrentScreen());
        assertNotNull(hosted);
        assertEquals("12:00", ((TextView) hosted.getContentView()).getText().toString());
        WidgetInfo info = (WidgetInfo) hosted.getTag();
        assertEquals(4, info.spanX);
        // queryWidget by the view's widgetId shows the placement also wrote a WidgetDao row
        // carrying the widget package.
        assertEquals(WEATHER, WidgetDao.queryWidget(launcher, info.widgetId).packageName);
    }

    @Test
    public void firstWidgetPlacedGetsBaseId() throws Exception {
        Context context = SoftMgrTesting.setUp();
        // No widget is stored after setUp, and the expected result in that case is 10000.
        assertEquals(10000, WidgetDao.getMaxWidgetId(context));
    }

    /**
     * Searches only the screen's direct children and returns the first PandaWidgetViewContainer
     * found. It returns null when there is none, so the callers' assertNotNull reports a missing
     * widget.
     */
    private static PandaWidgetViewContainer hosted(Launcher launcher, int screenIndex) {
        ViewGroup screen = launcher.getWorkspace().getScreenAt(screenIndex);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof PandaWidgetViewContainer) {
                return (PandaWidgetViewContainer) screen.getChildAt(i);
            }
        }
        return null;
    }
}
