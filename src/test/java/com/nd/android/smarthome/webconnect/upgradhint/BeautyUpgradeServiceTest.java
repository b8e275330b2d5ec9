/*
 * Checks the theme upgrade hint path. A catalogue theme is packaged to an .apt file and installed
 * through ThemeManager, then given a higher server version before BeautyUpgradeService is started.
 * The test polls until the service broadcasts the hint action. It then checks the broadcast's hint
 * flag and the row that LauncherHintDao stored under key 2, found by the theme's packageId.
 */
package com.nd.android.smarthome.webconnect.upgradhint;

import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.theme.ThemeManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ShopCatalogue;
import stubs.ShopFilesHandler;

/** J82: an installed theme with a newer version on the server becomes an upgrade hint, broadcast to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BeautyUpgradeServiceTest {

    @Test
    public void newerThemeVersionBecomesBroadcastHint() throws Exception {
        Context context = ShopTesting.setUp();
        ShopCatalogue.Theme theme = ShopCatalogue.addTheme("81", "Upgrade Me");
        File apt = new File(AppEnvironment.packagesDir, "81.apt");
        FileOutputStream out = new FileOutputStream(apt);
        out.write(ShopCatalogue.themePackage(theme));
        out.close();
        ThemeManager.installAptTheme(apt.getPath());
        // The version is raised only after the install, so the installed copy keeps the older
        // version and the server's reply is newer.
        theme.version = "2.0";

        final Application app = (Application) context;
        Robolectric.buildService(BeautyUpgradeService.class, new Intent(context, BeautyUpgradeService.class))
                .create().startCommand(0, 1);
        waitFor(() -> AppFixtures.lastBroadcast(app, "com.nd.android.smarthome.UPGRADE_THEME_HINT") != null);

        assertTrue(AppFixtures.lastBroadcast(app, "com.nd.android.smarthome.UPGRADE_THEME_HINT").getBooleanExtra("hint", false));
        UpgradeItem hint = LauncherHintDao.loadHintsById(2).get(theme.packageId);
        assertEquals("2.0", hint.versionCode);
        // Only the part up to "&ts=" is compared, so the value after it is not checked.
        assertTrue(hint.downloadUrl.startsWith(ShopFilesHandler.themeDownload("81") + "&ts="));
    }
}
