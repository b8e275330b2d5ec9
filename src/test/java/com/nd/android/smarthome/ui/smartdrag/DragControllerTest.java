/*
 * Drives drags on the group grid with raw touch events sent to the decor view. The first test
 * long-presses the first app of group 2 and drops it on the label with id 3. It checks that the
 * cell is visible again, that the database puts the app in group 3 and that the grid has one fewer
 * item. The second test rests an app on its neighbour until they trade places, then checks the
 * adapter order and the saved pos column.
 */
package com.nd.android.smarthome.ui.smartdrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.ui.smartgroup.SmartGroup2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J19: an app of a group dragged onto another group's label, or onto another app of its group. */
@RunWith(RobolectricTestRunner.class)
public class DragControllerTest {

    @Test
    public void appDroppedOnLabelMovesToThatGroup() {
        for (int i = 0; i < 3; i++)
            HomeFixture.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        Launcher launcher = HomeFixture.start();
        launcher.showGroupPage(2, false);
        SmartGroup2D grid = HomeFixture.shownGroup(launcher);
        // The grid's parent is drawn once so the cells have real sizes and screen positions before
        // center reads them.
        HomeFixture.settle((View) grid.getParent());
        View cell = grid.getItemView(0);
        String cls = ((com.nd.android.smarthome.launcher.LauncherApplicationInfo) cell.getTag()).componentName
                .getClassName();
        // The label view with id 3 is the drop target; the database check below expects group id
        // 3.
        View gamesLabel = launcher.findViewById(R.id.smart_groups_labels).findViewById(3);
        View root = launcher.getWindow().getDecorView();
        int[] from = center(cell);
        int[] to = center(gamesLabel);

        HomeFixture.touch(root, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // With the finger down, 700 ms of looper time passes the default 500 ms long-press
        // timeout, so the drag starts and the cell is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.INVISIBLE, cell.getVisibility());
        // The move goes halfway first and then onto the label, so the drag sees a position between
        // the start and the target.
        HomeFixture.touch(root, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
        HomeFixture.touch(root, MotionEvent.ACTION_MOVE, to[0], to[1]);
        HomeFixture.touch(root, MotionEvent.ACTION_UP, to[0], to[1]);
        HomeFixture.idle();

        assertEquals(View.VISIBLE, cell.getVisibility());
        DBUtil db = new DBUtil(launcher);
        try {
            // The package is cut from the class at the last dot, so "com.example.app0.Main" gives
            // "com.example.app0", which matches how install names them.
            assertEquals(3, AppGroupLoader.getGroupId(db, cls.substring(0, cls.lastIndexOf('.')), cls));
        } finally {
            db.close();
        }
        // Three apps were in the group and one moved away, leaving two.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void appRestingOnAnotherAppTradesPlacesAndOrderIsSaved() throws InterruptedException {
        for (int i = 0; i < 3; i++)
            HomeFixture.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        Launcher launcher = HomeFixture.start();
        launcher.showGroupPage(2, false);
        // Idling here lets the group page switch finish before the grid is looked up.
        HomeFixture.idle();
        SmartGroup2D grid = HomeFixture.shownGroup(launcher);
        HomeFixture.settle((View) grid.getParent());
        View first = grid.getItemView(0);
        View second = grid.getItemView(1);
        LauncherApplicationInfo dragged = (LauncherApplicationInfo) first.getTag();
        View root = launcher.getWindow().getDecorView();
        int[] from = center(first);
        int[] to = center(second);

        HomeFixture.touch(root, MotionEvent.ACTION_DOWN, from[0], from[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        HomeFixture.touch(root, MotionEvent.ACTION_MOVE, to[0], to[1]);
        HomeFixture.touch(root, MotionEvent.ACTION_MOVE, to[0], to[1]);
        // The pause is in real time through Thread.sleep, not looper time. The one-pixel move
        // after it is a new event at almost the same spot.
        Thread.sleep(300);
        HomeFixture.touch(root, MotionEvent.ACTION_MOVE, to[0] + 1, to[1]);
        HomeFixture.touch(root, MotionEvent.ACTION_UP, to[0] + 1, to[1]);
        HomeFixture.idle();

        // After the trade, the dragged app is at position 1 of the adapter.
        assertEquals(dragged, grid.getAdapter().getItem(1));
        DBUtil db = new DBUtil(launcher);
        try {
            // The saved pos is read by the dragged app's package and must match its new adapter
            // position, 1.
            android.database.Cursor c = db.query("select pos from AppGroupTable where pck = '"
                    + dragged.componentName.getPackageName() + "'");
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            c.close();
        } finally {
            db.close();
        }
    }

    /**
     * Asserts that the view is shown and has a width, since a view that is not laid out would give
     * a meaningless center. Integer division applies: at x 40 with width 81, the center x is 80.
     */
    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view.isShown());
        assertFalse(view.getWidth() == 0);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }
}
