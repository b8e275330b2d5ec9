/*
 * Drives the first-run readme guide with synthetic swipe gestures and checks that it finishes
 * itself after the last of its four pages. Each swipe drags from near the right edge to near the
 * left edge at mid height. The loop stops as soon as the activity reports finishing. The final
 * check is that the window no longer carries the fullscreen flag once the guide closes.
 */
package com.nd.android.smarthome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nd.android.moborobo.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: the first-run guide pages through the readme and closes itself on the last page. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeActivityTest {

    @Test
    public void guideClosesAfterTheLastPage() {
        ReadmeActivity activity = Robolectric.setupActivity(ReadmeActivity.class);
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.readme_layout);
        // The guide holds four pages, so three forward swipes reach the last page and a fourth
        // should close it; the loop allows up to ten swipes to leave slack.
        assertEquals(4, pages.getChildCount());

        int width = pages.getWidth();
        float y = pages.getHeight() / 2f;
        for (int swipe = 0; swipe < 10 && !activity.isFinishing(); swipe++) {
            long t = SystemClock.uptimeMillis();
            // Each gesture is a down, move and up sharing one down time, with the move and up
            // stamped 2 and 4 seconds later.
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 5, y, 0));
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 5, y, 0));
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 5, y, 0));
        }

        assertTrue(activity.isFinishing());
        // Masking with FLAG_FULLSCREEN yields 0 only when that bit is cleared on the closing
        // window.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
