/*
 * Tests the group grid SmartGroup2D. With ten apps, group 2 shows them in four columns, two rows
 * per page and two pages, and an upward swipe near its bottom edge grows it to four rows on one
 * page. An empty group 3 has no pages but keeps exactly one child over repeated layouts. A
 * two-colour icon twice the icon size is drawn into a cell and checked by one pixel to be scaled
 * into its slot.
 */
package com.nd.android.smarthome.ui.smartgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J17: the group grid. */
@RunWith(RobolectricTestRunner.class)
public class SmartGroupTest {

    @Test
    public void groupShowsItsAppsFourPerRowAndSwipeUpShowsFourRows() {
        for (int i = 0; i < 10; i++)
            HomeFixture.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        Launcher launcher = HomeFixture.start();
        launcher.showGroupPage(2, false);
        HomeFixture.idle();
        SmartGroup2D grid = HomeFixture.shownGroup(launcher);
        assertEquals(2, grid.getSourceGroup());
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());
        // Ten apps in four columns with two rows per page make 8 + 2, which is two pages.
        assertEquals(2, grid.rowCount);
        assertEquals(2, grid.pageCount);

        int[] at = new int[2];
        grid.getLocationOnScreen(at);
        float x = at[0] + grid.getWidth() / 2;
        // The touch starts 5 px above the grid's bottom edge, moves 40 px up and lifts 80 px up,
        // which is an upward swipe.
        float y = at[1] + grid.getHeight() - 5;
        View root = launcher.getWindow().getDecorView();
        HomeFixture.touch(root, MotionEvent.ACTION_DOWN, x, y);
        HomeFixture.touch(root, MotionEvent.ACTION_MOVE, x, y - 40);
        HomeFixture.touch(root, MotionEvent.ACTION_UP, x, y - 80);
        HomeFixture.idle();

        // Four rows of four hold 16 apps, so all ten fit on one page.
        assertEquals(4, grid.rowCount);
        assertEquals(1, grid.pageCount);
        assertTrue(grid.isShown());
    }

    @Test
    public void emptyGroupKeepsItsHeaderPageOnEveryLayout() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        launcher.showGroupPage(3, false);
        HomeFixture.idle();
        SmartGroup2D grid = HomeFixture.shownGroup(launcher);
        // The group is empty, so it has no app pages, yet the layout checks below still expect one
        // child.
        assertEquals(0, grid.pageCount);

        // Two forced measure and layout passes at the current size must each leave exactly one
        // child, so a relayout neither drops nor duplicates it.
        for (int pass = 0; pass < 2; pass++) {
            grid.requestLayout();
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
            assertEquals(1, grid.getChildCount());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largeIconIsScaledIntoItsSlot() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        launcher.showGroupPage(2, false);
        HomeFixture.idle();
        SmartMaskTextViewGroup cell = (SmartMaskTextViewGroup) HomeFixture.shownGroup(launcher).getItemView(0);
        int size = launcher.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // The icon is 2 × size square, red on the left half and blue on the right, where the clip
        // limits the second fill.
        Bitmap icon = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        Canvas right = new Canvas(icon);
        right.clipRect(size, 0, size * 2, size * 2);
        right.drawColor(Color.BLUE);
        cell.setMaskEnabled(false);
        cell.setIconBitmap(icon);

        Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shown));

        // With the icon scaled into a size-wide slot that is centred horizontally, the slot starts
        // at (cellWidth - size) / 2. The sample point is 3/4 of the way across, inside the blue
        // half. For example, with size 48 in a 100 px cell the slot starts at 26 and the sample x
        // is 26 + 36 = 62. The y of size / 2 is taken from the cell's top edge.
        assertEquals(Color.BLUE, shown.getPixel((cell.getWidth() - size) / 2 + size * 3 / 4, size / 2));
    }
}
