/*
 * Checks that ThemeLoader drops stored APK themes whose package is no longer installed and keeps
 * the others. Two themes of type 2 are saved, but only one package is installed in the shadow
 * package manager. After a run, getThemeType gives 2 for the installed theme and -1 for the
 * missing one.
 */
package com.nd.android.smarthome.theme2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J56: theme APKs that were uninstalled leave the theme list; installed ones stay. */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

    /**
     * Saves a theme whose id, id flag and name are all the package name, and requires save to
     * report 1. Type 2 is the value read back for the kept theme.
     */
    private static void addApkTheme(Application app, String pkg) {
        ThemeConfig theme = new ThemeConfig(app);
        theme.setId(pkg);
        theme.setIdFlag(pkg);
        theme.setName(pkg);
        theme.setType(2);
        assertEquals(1, theme.save());
    }

    @Test
    public void uninstalledThemePackagesAreRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.example.theme.kept";
        kept.applicationInfo = new ApplicationInfo();
        kept.applicationInfo.packageName = kept.packageName;
        shadowOf(app.getPackageManager()).installPackage(kept);
        addApkTheme(app, "com.example.theme.kept");
        addApkTheme(app, "com.example.theme.gone");

        // run is called directly on the test thread, so its work is done before the asserts read
        // the stored themes.
        new ThemeLoader().run();

        assertEquals(2, ThemeManager.getThemeType(app, "com.example.theme.kept"));
        assertEquals(-1, ThemeManager.getThemeType(app, "com.example.theme.gone"));
    }
}
