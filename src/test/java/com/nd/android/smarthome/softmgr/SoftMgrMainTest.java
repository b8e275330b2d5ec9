/*
 * Robolectric tests of the software manager's main screen and its uninstall screen. Each test
 * starts from SoftMgrTesting.setUp, so the store catalogue and the download cache are empty. The
 * first test builds SoftMgrMainActivity and checks that it starts SoftMgrUpgradeService and embeds
 * the uninstall list. It then switches the embedded screen by touching the required tab. The
 * second test installs two packages and clicks one row to get an ACTION_DELETE intent, then
 * removes that package and broadcasts the removal to see the list reload without it.
 */
package com.nd.android.smarthome.softmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J85: the software manager's tabs; J86: the uninstall list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class SoftMgrMainTest {

    @Test
    public void mainShowsTabsStartsUpgradeServiceAndSwitchesToRequired() throws Exception {
        Context context = SoftMgrTesting.setUp();
        SoftMgrMainActivity main = Robolectric.buildActivity(SoftMgrMainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(SoftMgrUpgradeService.class.getName(), service.getComponent().getClassName());
        assertNotNull(embedded(main).findViewById(R.id.lv_uninstall_list));

        View required = main.findViewById(R.id.ctv_required);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the touch is at (1, 1). Only an ACTION_UP is
        // sent, so the check below relies on the tab switching on that event without a preceding
        // ACTION_DOWN.
        required.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // embedded is called again because child 0 of ll_container is now the required screen, not
        // the uninstall screen.
        assertNotNull(embedded(main).findViewById(R.id.lv_required_list));
    }

    /** The embedded screen's window: findViewById does not look into another window's decor view. */
    private static View embedded(SoftMgrMainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.ll_container)).getChildAt(0);
    }

    @Test
    public void uninstallListsUserAppsOpensUninstallerAndReloadsOnRemoval() throws Exception {
        final Context context = SoftMgrTesting.setUp();
        SoftMgrTesting.install("com.example.alpha", "Alpha", 1, 3000);
        SoftMgrTesting.install("com.example.beta", "Beta", 1, 1000);
        final SoftMgrUninstallActivity activity = Robolectric.buildActivity(SoftMgrUninstallActivity.class)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_uninstall_list);
        // The wait asks for at least two rows rather than exactly two, so rows for other user
        // packages do not fail it; before keeps the count for the reload check.
        ShopTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        int before = list.getAdapter().getCount();

        int position = -1;
        for (int i = 0; i < before; i++) {
            if ("com.example.alpha".equals(((SoftItem) list.getAdapter().getItem(i)).getPackageName())) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());

        // The package is removed first so that the reload the broadcast causes no longer finds it;
        // with before at 2, the wait below expects 1.
        shadowOf(context.getPackageManager()).removePackage("com.example.alpha");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        ShopTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == before - 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!"com.example.alpha".equals(((SoftItem) list.getAdapter().getItem(i)).getPackageName()));
        }
    }
}
