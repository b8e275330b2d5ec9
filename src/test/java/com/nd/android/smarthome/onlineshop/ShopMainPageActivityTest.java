/*
 * Fills the shop catalogue, opens the shop home, waits until its background loading shows the
 * results and then checks the counts, a tile click and the advert flipper's drag handling.
 */
package com.nd.android.smarthome.onlineshop;

import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.MotionEvent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.wallpaper.ShopWallpaperMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ShopCatalogue;

/** J64: the shop home shows the shop's counts and opens the shops from its tiles. */
@RunWith(RobolectricTestRunner.class)
public class ShopMainPageActivityTest {

    @Test
    public void showsShopCountsAndOpensWallpaperShop() throws Exception {
        // setUp empties the catalogue, so the counts below come only from the items added here.
        ShopTesting.setUp();
        ShopCatalogue.addTheme("1", "One");
        ShopCatalogue.addTheme("2", "Two");
        ShopCatalogue.addTheme("3", "Three");
        ShopCatalogue.addWallpaper("4", "Still");
        ShopCatalogue.addLiveWallpaper("5", "Moving", "com.example.moving");
        ShopCatalogue.addSkin("6", "Skin");
        final ShopMainPageActivity home = Robolectric.buildActivity(ShopMainPageActivity.class).setup().get();
        // The counts are filled by background loading, so the test waits for both before checking
        // the theme count, which is filled by then too.
        waitFor(() -> home.smartWidgetCountText.getText().toString().endsWith("(1)")
                && home.wallpaperCountText.getText().toString().endsWith("(2)"));
        assertTrue(home.themeCountText.getText().toString().endsWith("(3)"));

        home.findViewById(R.id.online_shop_wallpaper_layout).performClick();
        // The wallpaper tile must start ShopWallpaperMainActivity, matched by class name.
        assertEquals(ShopWallpaperMainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A drag whose first scroll step is short still flips the advert once it passes 50 pixels. */
    @Test
    public void advertFlipsWhenDragGrowsPastFiftyPixels() throws Exception {
        ShopTesting.setUp();
        ShopCatalogue.addAdvert("1", "First", "http://ads.example/1");
        ShopCatalogue.addAdvert("2", "Second", "http://ads.example/2");
        final ShopMainPageActivity home = Robolectric.buildActivity(ShopMainPageActivity.class).setup().get();
        waitFor(() -> home.advertFlipper.getChildCount() == 2);
        int shown = home.currentAdvert;

        AdvertGestureListener listener = new AdvertGestureListener(home);
        // The drag starts at x 200; the first scroll reaches 180, 20 pixels from the start, and
        // the second reaches 100, 100 pixels from the start.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0);
        listener.onDown(down);
        listener.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 180, 50, 0), 20, 0);
        listener.onScroll(down, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 50, 0), 80, 0);
        // With two adverts, one flip moves currentAdvert from 0 to 1 or from 1 to 0.
        assertEquals((shown + 1) % 2, home.currentAdvert);
    }
}
