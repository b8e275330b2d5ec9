/*
 * Checks the MENU popup. onMenuOpened for the options panel shows a PopupWindow, which is found as
 * the shadow application's latest popup. Clicking menu_layout_item_7 in it starts
 * SmartHomeSettingActivity.
 */
package com.nd.android.smarthome.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.setting.SmartHomeSettingActivity;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: the MENU key popup. */
@RunWith(RobolectricTestRunner.class)
public class LauncherMenuTest {

    @Test
    public void menuKeyShowsPopupWhosePandaSettingsItemOpensSettings() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();

        // The popup is opened by calling onMenuOpened directly with a null menu, not by sending a
        // MENU key event.
        launcher.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.menu_layout_item_7).performClick();

        // start already drained the intents queued at launch, so the next one is the one this
        // click started.
        assertEquals(SmartHomeSettingActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
