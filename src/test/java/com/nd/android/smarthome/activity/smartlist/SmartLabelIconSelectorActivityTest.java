/*
 * Checks that the smart-label icon grid returns the chosen icon's key as the result intent's
 * action. The grid has eight icons and position 2 maps to "smart_label_game". The second test
 * passes the view built for position 0 as the recycled view for position 2, and the result must
 * still follow position 2.
 */
package com.nd.android.smarthome.activity.smartlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.nd.android.moborobo.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J35: the smart-label icon grid returns the chosen icon's key as the result action. */
@RunWith(RobolectricTestRunner.class)
public class SmartLabelIconSelectorActivityTest {

    @Test
    public void chosenIconKeyIsReturned() {
        SmartLabelIconSelectorActivity activity = Robolectric.setupActivity(SmartLabelIconSelectorActivity.class);
        // The grid's adapter is set up through the main looper, so it is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.myGrid);
        assertEquals(8, grid.getAdapter().getCount());

        // Position and id are both 2; the result is expected to follow the clicked position.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("smart_label_game", shadowOf(activity).getResultIntent().getAction());
    }

    @Test
    public void recycledCellReturnsItsOwnIcon() {
        SmartLabelIconSelectorActivity activity = Robolectric.setupActivity(SmartLabelIconSelectorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.myGrid);
        // This view was built for position 0 and is reused below for position 2.
        View recycled = grid.getAdapter().getView(0, null, grid);

        grid.performItemClick(grid.getAdapter().getView(2, recycled, grid), 2, 2);

        // A key taken from stale state left on the recycled view would return position 0's icon
        // instead.
        assertEquals("smart_label_game", shadowOf(activity).getResultIntent().getAction());
    }
}
