/*
 * Opens the screen preview by sending the home activity an edit_screen intent, adds a screen
 * through the preview's add item, then deletes the last screen with its delete button. After each
 * step the workspace child count, the static screenCount, the preview items and the count stored
 * by ConfigHelper must agree. previewItems holds one item per screen plus the add item, so five
 * screens show as six items and six screens as seven.
 */
package com.nd.android.smarthome.multitouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.ConfigHelper;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherItemInfo;
import com.nd.android.smarthome.launcher.Workspace;
import com.nd.android.smarthome.multitouch.cache.PreviewCache;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J12: the edit_screen preview adds a screen with its "+" cell and deletes an empty one. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPreviewControllerTest {

    @Test
    public void previewAddsAndDeletesScreens() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        HomeFixture.awaitLoader();
        Launcher launcher = controller.get();
        Workspace workspace = launcher.getWorkspace();
        // newIntent delivers the edit_screen extra to the already running activity, as
        // onNewIntent.
        controller.newIntent(new Intent(launcher, Launcher.class).putExtra("action", "edit_screen"));
        shadowOf(Looper.getMainLooper()).idle();
        ScreenPreviewController preview = launcher.getScreenPreviewController();
        assertTrue(preview.previewShown);
        assertEquals(6, preview.previewItems.size());

        previewOf(launcher, preview.addScreenItem).performClick();
        assertEquals(6, workspace.getChildCount());
        assertEquals(6, ScreenPreviewController.screenCount);
        assertEquals(7, preview.previewItems.size());
        assertEquals(6, ConfigHelper.getScreens(launcher));

        // Index 5 is the sixth item, the empty screen just added, whose delete button is clicked
        // next.
        LauncherItemInfo last = (LauncherItemInfo) preview.previewItems.get(5);
        previewOf(launcher, last).findViewById(R.id.delbtn).performClick();
        assertEquals(5, workspace.getChildCount());
        assertEquals(5, ScreenPreviewController.screenCount);
        assertEquals(6, preview.previewItems.size());
        assertEquals(5, ConfigHelper.getScreens(launcher));
    }

    /**
     * Takes the first view that PreviewCache holds for item, so a view for it must already be
     * cached.
     */
    private static View previewOf(Launcher launcher, LauncherItemInfo item) {
        return (View) PreviewCache.getInstance(launcher).getViews(item).get(0);
    }
}
