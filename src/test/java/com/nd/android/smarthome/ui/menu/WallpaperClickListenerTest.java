/*
 * Checks that the popup entry menu_layout_item_2 starts an ACTION_CHOOSER intent. Its title is the
 * chooser_wallpaper string, and its wrapped EXTRA_INTENT has ACTION_SET_WALLPAPER. The popup is
 * opened the same way as in the menu test, by calling onMenuOpened directly.
 */
package com.nd.android.smarthome.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J62: menu Wallpaper opens the system wallpaper chooser. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperClickListenerTest {

    @Test
    public void menuWallpaperStartsSetWallpaperChooser() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();

        launcher.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.menu_layout_item_2).performClick();

        // Only the first queued intent is read; start already drained those queued at launch.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(launcher.getString(R.string.chooser_wallpaper), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser's own action and title are checked above; here the wrapped intent taken from
        // EXTRA_INTENT must ask to set the wallpaper.
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
