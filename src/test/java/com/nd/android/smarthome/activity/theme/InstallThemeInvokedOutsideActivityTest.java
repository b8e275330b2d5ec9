/*
 * Opens the theme-install activity with a path in its file extra, as another app would, and checks
 * how it reacts before any user input. A theme that is already present only gets a message dialog,
 * and a path whose file name has no extension makes the activity finish.
 */
package com.nd.android.smarthome.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.nd.android.moborobo.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J109: a theme file handed over by another app that is already installed is only reported. */
@RunWith(RobolectricTestRunner.class)
public class InstallThemeInvokedOutsideActivityTest {

    @Test
    public void installedThemeIsReportedAsPresent() {
        // No theme is installed first, so this path must name one that the activity already treats
        // as present.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InstallThemeInvokedOutsideActivity.class)
                .putExtra("file", "/sdcard/themes/0.apt");
        Robolectric.buildActivity(InstallThemeInvokedOutsideActivity.class, open).setup();

        // The latest alert dialog is the one shown during setup, since nothing else in the test
        // opens one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_theme_existed),
                shadowOf(shown).getMessage().toString());
    }

    @Test
    public void fileWithoutExtensionClosesWithoutCrash() {
        // The only dot is in the directory name, so the file name blue has no extension to read.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InstallThemeInvokedOutsideActivity.class)
                .putExtra("file", "/sdcard/my.themes/blue");
        InstallThemeInvokedOutsideActivity activity =
                Robolectric.buildActivity(InstallThemeInvokedOutsideActivity.class, open).setup().get();

        // isFinishing becomes true once finish has been called, which is how the close is
        // observed.
        assertTrue(activity.isFinishing());
    }
}
