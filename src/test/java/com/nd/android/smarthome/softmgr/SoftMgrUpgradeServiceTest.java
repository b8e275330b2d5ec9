/*
 * Robolectric test that SoftMgrUpgradeService, once started, compares installed packages with the
 * SoftStoreHandler catalogue and posts notification id 1988 with a content intent. Chess is in the
 * store at versionCode 3 and installed at 1, so it needs an update; torch is at 1 on both sides,
 * so it does not.
 */
package com.nd.android.smarthome.softmgr;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.SoftStoreHandler;

/** J92: the upgrade service sends the installed packages and posts "N updates". */
@RunWith(RobolectricTestRunner.class)
public class SoftMgrUpgradeServiceTest {

    @Test
    public void startFindsUpdateForOlderInstalledPackageAndNotifies() throws Exception {
        Context context = SoftMgrTesting.setUp();
        SoftStoreHandler.addApp("102", "com.example.chess", "Chess", 2).versionCode = 3;
        SoftStoreHandler.addApp("103", "com.example.torch", "Torch", 1).versionCode = 1;
        SoftMgrTesting.install("com.example.chess", "Chess", 1, 100);
        SoftMgrTesting.install("com.example.torch", "Torch", 1, 100);

        final SoftMgrUpgradeService service = Robolectric.buildService(SoftMgrUpgradeService.class).create()
                .startCommand(0, 1).get();
        final NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait needs both the check finished and the notification posted before the list and
        // notification are read.
        ShopTesting.waitFor(() -> !service.isChecking()
                && shadowOf(notifications).getNotification(1988) != null);

        assertEquals(1, service.getUpgradeList().size());
        SoftItem item = (SoftItem) service.getUpgradeList().get(0);
        assertEquals("com.example.chess", item.getPackageName());
        // The version is the store's 3, not the installed 1.
        assertEquals(3, item.getVersionCode());
        assertNotNull(shadowOf(notifications).getNotification(1988).contentIntent);
    }
}
