/*
 * Robolectric tests of SoftMgrUpgradeActivity's update list, with SoftMgrUpgradeService bound
 * in-process. openUpdateTab creates the service, registers its binder for bindService, builds the
 * activity and waits for exactly one row. Each test first calls SoftMgrTesting.setUp, adds
 * com.example.chess to the store at versionCode 5 and installs it at versionCode 2. The tests
 * check the row's fields, that installing a version still below the store's keeps the row after a
 * package-added broadcast, and that an app with the default adaptive icon gets its icon loaded.
 */
package com.nd.android.smarthome.softmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SoftStoreHandler;

/** J91: the update tab lists the installed apps the store has newer versions of. */
@RunWith(RobolectricTestRunner.class)
public class SoftMgrUpgradeActivityTest {

    @Test
    public void updateTabListsNewerVersionWithInstalledVersion() throws Exception {
        SoftMgrTesting.setUp();
        SoftStoreHandler.SoftApp chess = SoftStoreHandler.addApp("102", "com.example.chess", "Chess", 2);
        chess.versionCode = 5;
        chess.versionName = "5.0";
        SoftMgrTesting.install("com.example.chess", "Chess", 2, 100);
        ListView list = (ListView) openUpdateTab().findViewById(R.id.lv_update_list);
        SoftItem item = (SoftItem) list.getAdapter().getItem(0);
        assertEquals("com.example.chess", item.getPackageName());
        assertEquals("5.0", item.getAvailVersion());
        // getUrl carries the installed version name: install sets versionName to versionCode +
        // ".0", so 2 gives "2.0".
        assertEquals("2.0", item.getUrl());
        assertEquals(40004, item.getUpgradeStatus());
    }

    private static SoftMgrUpgradeActivity openUpdateTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoftMgrUpgradeService service = Robolectric.buildService(SoftMgrUpgradeService.class).create().get();
        // Robolectric hands this binder back when anything binds the service's component, so the
        // activity talks to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoftMgrUpgradeService.class), service.onBind(null));
        SoftMgrUpgradeActivity activity = Robolectric.buildActivity(SoftMgrUpgradeActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_update_list);
        ShopTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return activity;
    }

    @Test
    public void installingVersionStillOlderThanStoreKeepsUpdate() throws Exception {
        SoftMgrTesting.setUp();
        SoftStoreHandler.SoftApp chess = SoftStoreHandler.addApp("102", "com.example.chess", "Chess", 2);
        chess.versionCode = 5;
        chess.versionName = "1.3";
        SoftMgrTesting.install("com.example.chess", "Chess", 2, 100);
        SoftMgrUpgradeActivity activity = openUpdateTab();

        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageInfo("com.example.chess", 0);
        info.versionName = "1.2.10";
        // "1.2.10" is below the store's "1.3" part by part (2 < 3), and versionCode stays 2
        // against 5, so the row must survive.
        shadowOf(pm).installPackage(info);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        // Idling the main looper delivers the broadcast to registered receivers before appList is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.appList.size());
    }

    @Test
    public void updateTabGivesIconToAppWithAdaptiveIcon() throws Exception {
        SoftMgrTesting.setUp();
        SoftStoreHandler.addApp("102", "com.example.chess", "Chess", 2).versionCode = 5;
        // Installed without an icon of its own, it gets the platform's adaptive default icon.
        SoftMgrTesting.install("com.example.chess", "Chess", 2, 100);
        SoftMgrUpgradeActivity activity = openUpdateTab();
        final SoftItem item = (SoftItem) activity.appList.get(0);
        ShopTesting.waitFor(() -> item.getIcon() != null);
        // With no assertion after it, the test passes when the icon loads and the main-thread work
        // it posts runs without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
