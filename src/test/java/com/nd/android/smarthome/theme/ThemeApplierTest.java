package com.nd.android.smarthome.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.theme3.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J55: applying an installed theme re-skins the home screen and restarts the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeApplierTest {

    @Test
    public void applyDialogSwitchesTheHomeScreenToTheTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String id = ThemeManager.installAptTheme(
                TestThemes.writeTheme(app.getCacheDir(), "applied.apt", "Applied", Color.BLUE).getPath());
        assertEquals("applied/NOID", id);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ThemeApplier.showApplyDialog(activity, id);
        TestThemes.waitFor(() -> !ThemeApplier.isThemeApplying
                && id.equals(ThemeSettings.getInstance().getCurrentThemeId())
                && shadowOf(activity).peekNextStartedActivity() != null);

        // The dock's SMS button now draws the theme's picture and the menu text its colour.
        Drawable sms = ThemeResourceFactory.getInstance().getDrawable2("panda_dock_sms");
        assertEquals(Color.BLUE, ((BitmapDrawable) sms).getBitmap().getPixel(5, 5));
        assertEquals("#123456", ThemeSettings.getInstance().getMenuTextColor());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
    }
}
