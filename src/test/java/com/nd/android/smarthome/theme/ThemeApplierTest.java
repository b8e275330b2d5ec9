/*
 * Robolectric tests of applying and re-importing a theme archive written by TestThemes.writeTheme,
 * run with native graphics so bitmap pixels are real. The first test installs the archive and
 * opens the apply dialog. It waits until applying has ended, the current theme id is the new one
 * and an activity was started. It then checks the dock SMS drawable, the menu text colour and that
 * the started activity is Launcher. The second test marks the installed theme current, bumps its
 * panda_theme.xml version from 1 to 2 and re-imports the folder, expecting the file and the theme
 * id to remain.
 */
package com.nd.android.smarthome.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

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
        Drawable sms = ThemeResourceFactory.getInstance().getDrawable("panda_dock_sms");
        // Pixel (5, 5) lies inside the 30×30 panda_dock_sms image that writeTheme fills with
        // Color.BLUE.
        assertEquals(Color.BLUE, ((BitmapDrawable) sms).getBitmap().getPixel(5, 5));
        // The colour comes from the archive's menu_text_color key, #123456.
        assertEquals("#123456", ThemeSettings.getInstance().getMenuTextColor());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
    }

    /** Re-importing the folder of the theme in use with a new version keeps that theme. */
    @Test
    public void reimportedNewVersionKeepsTheCurrentTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = ThemeManager.installAptTheme(
                TestThemes.writeTheme(app.getCacheDir(), "kept.apt", "Kept", Color.BLUE).getPath());
        // Marking it current makes the re-import act on the theme in use.
        ThemeSettings.getInstance().setCurrentThemeId(id);
        File xml = new File(com.nd.android.smarthome.core2.AppEnvironment.themesDir + "kept/panda_theme.xml");
        String text = new String(java.nio.file.Files.readAllBytes(xml.toPath()), "utf-8");
        // Only the version attribute changes, from 1 to 2; the rest of the XML is kept as written.
        java.nio.file.Files.write(xml.toPath(), text.replace("version=\"1\"", "version=\"2\"").getBytes("utf-8"));

        ThemeManager.reinstallThemeFolder(app, xml.getParentFile());

        assertTrue(xml.exists());
        assertTrue(ThemeManager.isThemeIdPresent(app, id));
    }
}
