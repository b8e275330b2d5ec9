/*
 * Drives the download service and the download manager screens against SoftStoreHandler's fake
 * store, where app 77 is Chess. Each test gets a context from SoftMgrTesting.setUp and fetches the
 * store item through SoftwareUpdateUtil. It then either calls DownloadService.onStart directly or
 * opens DownloadMainActivity, or both. Results arrive asynchronously, so the tests poll with
 * ShopTesting.waitFor. They check the outcome through notifications, the cached APK file,
 * DownloadService's static state and the list adapters. The class-level shadow lets the main
 * screen start its embedded tabs.
 */
package com.nd.android.smarthome.softmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadHistoryStore;
import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadMainActivity;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.DownloadedActivity;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.SoftStoreHandler;

/** J93: an APK downloaded and handed to the installer; J94: the download manager's history and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class SoftMgrDownloadTest {

    /**
     * Registers Chess as app 77 in the fake store, fetches a category page from it and returns the
     * page's first item, which must be that app.
     */
    private static SoftItem storeItem(Context context) throws Exception {
        SoftStoreHandler.addApp("77", "com.example.chess", "Chess", 2);
        return (SoftItem) SoftwareUpdateUtil.fetchAppPage(
                "http://softstore.example/soft.ashx/CateSoftList?mt=4&fwv=40000&ps=10&pi=1&bcid=2", context).items.get(0);
    }

    @Test
    public void downloadSavesApkAndNotifiesWithInstaller() throws Exception {
        Context context = SoftMgrTesting.setUp();
        final SoftItem item = storeItem(context);
        // Removes any APK left in the cache, so the length check counts only this download.
        new File(item.getCachePath()).delete();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // onStart is called directly with the item in its extra, start id 1.
        service.onStart(new Intent().putExtra("extra_downloaditem", item), 1);

        final NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification is posted under the item's task id, parsed as an int.
        final int resultId = Integer.parseInt(item.getTaskId());
        ShopTesting.waitFor(() -> shadowOf(notifications).getNotification(resultId) != null);
        // 40001 is the state expected for the finished item; the history row below expects the
        // same value.
        assertEquals(40001, DownloadService.getDownloadState(context, item));
        // The saved file must be exactly as long as the APK bytes the fake store serves.
        assertEquals(SoftStoreHandler.find("77").apk().length, new File(item.getCachePath()).length());
        Notification done = shadowOf(notifications).getNotification(resultId);
        // The notification's content intent opens the saved file as an Android package archive.
        Intent installer = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // No notification is left under id 1980 once the download has ended.
        assertEquals(null, shadowOf(notifications).getNotification(1980));
        assertTrue(!DownloadService.hasActiveDownloads());
    }

    @Test
    public void downloadTabShowsHistoryWhenNothingDownloads() throws Exception {
        Context context = SoftMgrTesting.setUp();
        final SoftItem item = storeItem(context);
        item.setTitle("Chess");
        item.setDownloadTime("2011-01-02 10:00");
        new File(item.getCachePath()).getParentFile().mkdirs();
        // Writes the APK bytes to the cache path by hand, so the history entry has a downloaded
        // file without running the service.
        java.io.FileOutputStream out = new java.io.FileOutputStream(item.getCachePath());
        out.write(SoftStoreHandler.find("77").apk());
        out.close();
        DownloadHistoryStore.addHistory(item);

        DownloadMainActivity main = Robolectric.buildActivity(DownloadMainActivity.class).setup().get();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.ll_container);
        // The first child of the container is the tab on show; its list is the one the tab fills.
        final ListView list = (ListView) ((ViewGroup) container.getChildAt(0)).findViewById(R.id.listview);
        ShopTesting.waitFor(() -> list.getAdapter().getCount() == 1);
        DownloadItem shown = (DownloadItem) list.getAdapter().getItem(0);
        assertEquals("com.example.chess", shown.getPackageName());
        assertEquals(40001, shown.getState());
        assertNotNull(shown.getIcon());

        // A refresh and a delete all change the shown rows on the UI thread only: until it runs,
        // the adapter still counts what the list was last told.
        View tab = container.getChildAt(0);
        // History is cleared before the refresh, so the refresh should empty the list.
        DownloadHistoryStore.removeHistory(item);
        tab.findViewById(R.id.refresh).performClick();
        // Joins each thread whose class is nested in DownloadedActivity, so that tab's background
        // work has ended before the counts are read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == DownloadedActivity.class) {
                thread.join();
            }
        }
        // ListView throws if its adapter's count changes without notice, so the list's count and
        // the adapter's count must still agree at this point.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // The empty list appears only once the UI thread applies the refresh.
        ShopTesting.waitFor(() -> list.getAdapter().getCount() == 0);

        DownloadHistoryStore.addHistory(item);
        tab.findViewById(R.id.refresh).performClick();
        ShopTesting.waitFor(() -> list.getCount() == 1);
        // The confirm dialog is built on the tab's host, which Robolectric does not hand the tab.
        shadowOf(main.getLocalActivityManager().getActivity("activity_key_soft_downloaded")).setParent(main);
        // Delete all opens a confirm dialog rather than deleting at once.
        tab.findViewById(R.id.btn_delete_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the confirm click runs; the UI thread then waits while the delete runs.
        shadowOf(Looper.getMainLooper()).runOneTask();
        final File apk = new File(item.getCachePath());
        // Polls up to 300 times at 10 ms, about three seconds, for the APK file to go.
        for (int i = 0; i < 300 && apk.exists(); i++) {
            Thread.sleep(10);
        }
        // As after the refresh, the two counts must agree until the UI thread applies the change.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        ShopTesting.waitFor(() -> list.getCount() == 0 && list.getAdapter().getCount() == 0);
        assertFalse(apk.exists());
    }

    @Test
    public void downloadingTabCancelsRunningDownload() throws Exception {
        Context context = SoftMgrTesting.setUp();
        final SoftItem item = storeItem(context);
        // The fake store's pace is set for app 77 before the download starts, so the download is
        // still running when the tab shows it.
        SoftStoreHandler.find("77").pace = 100;
        new File(item.getCachePath()).delete();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The screen's bind to DownloadService is answered with this service's binder, so the
        // screen and the test use one service instance.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), service.onBind(null));
        // The main screen is built before onStart, so the download starts while the screen is
        // open.
        DownloadMainActivity main = Robolectric.buildActivity(DownloadMainActivity.class).setup().get();
        service.onStart(new Intent().putExtra("extra_downloaditem", item), 1);

        main.findViewById(R.id.ctv_downloading).performClick();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.ll_container);
        final ListView list = (ListView) ((ViewGroup) container.getChildAt(0)).findViewById(R.id.listview);
        ShopTesting.waitFor(() -> list.getAdapter().getCount() == 1);
        // Clicks the operation button of a freshly made row view for row 0, the running download.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_oper).performClick();

        final NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until no notification is left under id 1980.
        ShopTesting.waitFor(() -> shadowOf(notifications).getNotification(1980) == null);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(DownloadService.hasActiveDownloads());
        assertFalse(new File(item.getCachePath()).exists());
        // After a cancel, no finished notification may be posted under the item's task id.
        assertEquals(null, shadowOf(notifications).getNotification(Integer.parseInt(item.getTaskId())));
    }
}
