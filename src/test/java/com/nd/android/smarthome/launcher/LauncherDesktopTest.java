/*
 * Starts Launcher as the home activity under Robolectric and checks the desktop it loads. It
 * covers the screens, the dock and labels, the screen a HOME intent returns to, how deleting a
 * screen shifts the current and home indexes, and a shortcut dragged onto the delete zone leaving
 * both the view tree and the favorites provider. start() waits for the loader, so each test sees
 * the loaded desktop. The drag test feeds MotionEvents to the DragLayer in its own coordinates, so
 * every on-screen position has the layer's location subtracted.
 */
package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.ui.HomeFixture;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * J1, J2, J11: the home screen starts with its desktop, HOME goes back to it, a drag deletes.
 * J1 is also the program's start: it draws the first screen to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDesktopTest {

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    private static ActivityController<Launcher> start() {
        // setup() runs the activity through create, start and resume before the loader wait.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, homeIntent()).setup();
        HomeFixture.awaitLoader();
        return controller;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h533dp-hdpi")
    public void homeIntentStartsLauncherShowingDesktopAndDock() throws IOException {
        HomeFixture.install("com.android.settings", "com.android.settings.Settings", "Settings");
        HomeFixture.install("com.android.vending", "com.android.vending.AssetBrowserActivity", "Market");
        // Resolving the home intent must pick Launcher, so the home intent filter is in effect.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(homeIntent(), 0);
        assertEquals(Launcher.class.getName(), resolved.activityInfo.name);

        Launcher launcher = HomeFixture.start();
        Workspace workspace = launcher.getWorkspace();
        // Five screens, with the first of them a CellLayout and the home screen current.
        assertEquals(5, workspace.getChildCount());
        assertTrue(workspace.getChildAt(0) instanceof CellLayout);
        assertTrue(workspace.isShown());
        assertTrue(launcher.dockbar.isShown());
        assertTrue(launcher.smartLabels.isShown());
        assertEquals(workspace.getHomeScreen(), workspace.getCurrentScreen());
        assertEquals(2, HomeFixture.shownGroup(launcher).getAdapter().getCount());

        View screen = launcher.getWindow().getDecorView();
        // Lays the window out, so the decor view has a width and height for the bitmap.
        HomeFixture.settle(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The window shows the wallpaper (Theme.Wallpaper), which the phone draws beneath it.
        canvas.drawColor(0xff2f4f4f);
        screen.draw(canvas);
        // Written relative to the working directory; if target/ does not exist the stream cannot
        // open and the test fails with an IOException.
        FileOutputStream out = new FileOutputStream("target/home-screen.png");
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Test
    public void homeKeyReturnsToDefaultScreen() {
        ActivityController<Launcher> controller = start();
        Workspace workspace = controller.get().getWorkspace();
        int home = workspace.getHomeScreen();
        // Moves to any screen other than home: 1 when home is 0, otherwise 0.
        workspace.setCurrentScreen(home == 0 ? 1 : 0);

        // A HOME intent flagged as brought to front, delivered to the running activity, must bring
        // the workspace back to the home screen.
        controller.newIntent(homeIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));

        assertEquals(home, workspace.getCurrentScreen());
        assertTrue(workspace.isDefaultScreenShowing());
    }

    @Test
    public void deletingAnEarlierScreenKeepsTheLastScreenShownAndHome() {
        Workspace workspace = start().get().getWorkspace();
        int last = workspace.getChildCount() - 1;
        int home = workspace.getHomeScreen();
        // Both home and current point at the last screen: with five screens that is index 4.
        ConfigPrefs.setDefaultScreen(last);
        workspace.setCurrentScreen(last);
        try {
            // Removing screen 1 shifts every later screen down by one, so both indexes must drop
            // to 3.
            workspace.deleteScreen(1);

            assertEquals(last - 1, workspace.getCurrentScreen());
            assertEquals(last - 1, workspace.getHomeScreen());
        } finally {
            // Both are static, so they would carry over into the other tests.
            ConfigPrefs.setDefaultScreen(home);
            // Restores the screen count from before the deletion.
            Launcher.screenCount = last + 1;
        }
    }

    @Test
    public void shortcutDraggedOntoDeleteZoneLeavesDesktopAndFavorites() {
        Launcher launcher = start().get();
        Workspace workspace = launcher.getWorkspace();
        DragLayer dragLayer = launcher.getDragLayer();
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.title = "Clock";
        shortcut.intent = new Intent(Intent.ACTION_VIEW);
        shortcut.icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        CellInfo cell = new CellInfo();
        cell.screen = workspace.getCurrentScreen();
        cell.cellX = 1;
        cell.cellY = 1;
        // The shortcut is placed at cell 1,1 of the current screen.
        workspace.addApplicationShortcut(shortcut, cell, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The row must exist before the drag, so its absence afterwards shows the drop removed it.
        assertTrue(isStored(shortcut.itemId));
        View icon = workspace.getViewForTag(shortcut);
        assertNotNull(icon);

        int[] layerAt = new int[2];
        dragLayer.getLocationOnScreen(layerAt);
        int[] iconAt = new int[2];
        icon.getLocationOnScreen(iconAt);
        // Down at the icon's centre in drag-layer coordinates; the long click that follows starts
        // the drag from there.
        touch(dragLayer, MotionEvent.ACTION_DOWN, iconAt[0] + icon.getWidth() / 2 - layerAt[0],
                iconAt[1] + icon.getHeight() / 2 - layerAt[1]);
        // Starting the drag shows the delete zone checked below.
        assertTrue(launcher.onLongClick(icon));
        shadowOf(Looper.getMainLooper()).idle();

        DeleteZone zone = launcher.getDeleteZone();
        assertTrue(zone.isShown());
        int[] zoneAt = new int[2];
        zone.getLocationOnScreen(zoneAt);
        // Centre of the delete zone in drag-layer coordinates; the move then the up drop the
        // shortcut there.
        float x = zoneAt[0] + zone.getWidth() / 2 - layerAt[0];
        float y = zoneAt[1] + zone.getHeight() / 2 - layerAt[1];
        touch(dragLayer, MotionEvent.ACTION_MOVE, x, y);
        touch(dragLayer, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();

        // Gone from the workspace views, the launcher's item list and the provider, and the delete
        // zone is hidden again.
        assertNull(workspace.getViewForTag(shortcut));
        assertFalse(launcher.getDesktopItems().contains(shortcut));
        assertFalse(isStored(shortcut.itemId));
        assertFalse(zone.isShown());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * True only when the single-item URI returns a row; a null cursor counts as not stored.
     */
    private static boolean isStored(long id) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesContract.getItemUri(id), null, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
