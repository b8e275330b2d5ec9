/*
 * Covers the clock widget chooser, the widget download dialog and download notifications. The
 * chooser tests check the placement broadcast sent on Apply, and that a cancelled result from an
 * external clock activity leaves the chooser open. The download tests use a sleeping thread
 * registered with DownloadManager, or two WidgetDownloadTask threads. They drive
 * WaitForWidgetDownloadDialog with ACTION_MSG_CODE_DOWNLOADING broadcasts and check its progress
 * bar, its Stop button and which download each notification opens. Each test calls
 * SoftMgrTesting.setUp first and polls with ShopTesting.waitFor wherever the result arrives later.
 */
package com.nd.android.smarthome.widget.custom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.SoftMgrTesting;
import com.nd.android.smarthome.utils.download.DownloadManager;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.widget.custom.download.WidgetDownloadTask;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.SoftStoreHandler;

/** J100: a bundled clock widget applied; J101: the widget download dialog's progress and Stop. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetsTest {

    /**
     * Package names of the two widgets; CLOCK is also the package the placement broadcast must
     * name.
     */
    private static final String CLOCK = "com.nd.android.widget.pandahome.clockweather";
    private static final String SMS = "com.nd.android.widget.pandahome.smsmanage";

    @Test
    public void applyingInstalledClockWidgetAsksHomeToPlaceIt() throws Exception {
        SoftMgrTesting.setUp();
        SoftMgrTesting.installWithResources(CLOCK, "Clock weather");
        ClockWidgetsChoose activity = Robolectric.buildActivity(ClockWidgetsChoose.class).setup().get();
        TextView apply = (TextView) activity.findViewById(R.id.btn_apply);
        assertEquals(activity.getString(R.string.common_button_apply), apply.getText().toString());

        apply.performClick();
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, so any earlier broadcasts do not affect the
        // result.
        Intent place = sent.get(sent.size() - 1);
        assertEquals("nd.panda.custom.widget", place.getAction());
        // The broadcast names this app in "home", widget type 1 and the clock package, and the
        // chooser finishes afterwards.
        assertEquals(1, place.getIntExtra("type", 0));
        assertEquals(CLOCK, place.getStringExtra("packageName"));
        assertEquals(app.getPackageName(), place.getStringExtra("home"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledInstalledClockWidgetLeavesChooserOpen() throws Exception {
        Context context = SoftMgrTesting.setUp();
        // A resolvable activity for the clock category action is registered, and clicking next_img
        // is expected to start that activity.
        ResolveInfo clock = new ResolveInfo();
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.example.clock";
        clock.activityInfo.name = "com.example.clock.Choose";
        clock.activityInfo.applicationInfo = context.getApplicationInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.nd.android.pandahome.widget.clock.category"), clock);
        ClockWidgetsChoose activity = Robolectric.buildActivity(ClockWidgetsChoose.class).setup().get();
        activity.findViewById(R.id.next_img).performClick();
        Intent widgetActivity = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.clock.Choose", widgetActivity.getComponent().getClassName());

        // A RESULT_CANCELED reply from the clock's own activity must not finish the chooser.
        shadowOf(activity).receiveResult(widgetActivity, Activity.RESULT_CANCELED, new Intent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadDialogShowsProgressAndStopEndsDownload() throws Exception {
        Context context = SoftMgrTesting.setUp();
        String url = "http://market.example/soft.ashx/SoftUrl?packagename=" + CLOCK;
        // Plays the part of a running download. It sleeps up to a minute and ends early when
        // interrupted, so if it is dead after the join, Stop interrupted the thread registered for
        // this URL.
        Thread download = new Thread() {
            public void run() {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                }
            }
        };
        download.start();
        DownloadManager.getInstance().addTask(url, download);
        NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 77 matches the iconId extra, and the dialog's Stop is expected to cancel
        // it.
        notifications.notify(77, new Notification());
        Intent start = new Intent(context, WaitForWidgetDownloadDialog.class).putExtra("name", "Clock")
                .putExtra("iconId", 77).putExtra("url", url).putExtra("fileSize", 2048000L)
                .putExtra("downloadSize", 0L);
        WaitForWidgetDownloadDialog dialog = Robolectric.buildActivity(WaitForWidgetDownloadDialog.class, start)
                .setup().get();

        // 512000 of 2048000 bytes is a quarter of the file, so the progress bar is expected to
        // reach 25; waitFor polls until the broadcast has been handled.
        context.sendBroadcast(new Intent("ACTION_MSG_CODE_DOWNLOADING").putExtra("downloadedSize", 512000L)
                .putExtra("fileSize", 2048000L).putExtra("name", "Clock").putExtra("url", url).putExtra("iconId", 77));
        ShopTesting.waitFor(() -> dialog.progressBar.getProgress() == 25);

        dialog.findViewById(R.id.stop_download).performClick();
        // The join allows five seconds. If Stop had not interrupted the thread, it would still be
        // sleeping and the isAlive check would fail.
        download.join(5000);
        assertFalse(download.isAlive());
        assertEquals(null, shadowOf(notifications).getNotification(77));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void eachDownloadNotificationOpensItsOwnDownload() throws Exception {
        Context context = SoftMgrTesting.setUp();
        SoftStoreHandler.addApp("1", CLOCK, "Clock weather", 3).pace = 200;
        SoftStoreHandler.addApp("2", SMS, "Sms", 3).pace = 200;
        String clockUrl = String.format(WidgetConstants.softUrlFormat, "35", CLOCK);
        String smsUrl = String.format(WidgetConstants.softUrlFormat, "35", SMS);
        // The two tasks use notification ids 81 and 82, so each notification can be fetched
        // separately, and its content intent must carry its own URL, not the other task's.
        WidgetDownloadTask clock = new WidgetDownloadTask(context, clockUrl, "Clock", 81);
        WidgetDownloadTask sms = new WidgetDownloadTask(context, smsUrl, "Sms", 82);
        clock.start();
        sms.start();
        NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ShopTesting.waitFor(() -> shadowOf(notifications).getNotification(81) != null
                && shadowOf(notifications).getNotification(82) != null);
        Intent clockOpens = shadowOf(shadowOf(notifications).getNotification(81).contentIntent).getSavedIntent();
        Intent smsOpens = shadowOf(shadowOf(notifications).getNotification(82).contentIntent).getSavedIntent();
        // The content intents are read first; the threads are then interrupted and joined so that
        // both downloads stop before the assertions and do not run on into later tests.
        clock.interrupt();
        sms.interrupt();
        clock.join(5000);
        sms.join(5000);
        assertEquals(clockUrl, clockOpens.getStringExtra("url"));
        assertEquals(smsUrl, smsOpens.getStringExtra("url"));
    }

    @Test
    public void downloadDialogKeepsBroadcastProgressAfterResume() throws Exception {
        Context context = SoftMgrTesting.setUp();
        // This start intent has no url or iconId, only the name and sizes, with 0 downloaded, so
        // the broadcast alone moves the bar to 25.
        Intent start = new Intent(context, WaitForWidgetDownloadDialog.class).putExtra("name", "Clock")
                .putExtra("fileSize", 2048000L).putExtra("downloadSize", 0L);
        ActivityController<WaitForWidgetDownloadDialog> controller =
                Robolectric.buildActivity(WaitForWidgetDownloadDialog.class, start).setup();
        WaitForWidgetDownloadDialog dialog = controller.get();
        context.sendBroadcast(new Intent("ACTION_MSG_CODE_DOWNLOADING").putExtra("downloadedSize", 512000L)
                .putExtra("fileSize", 2048000L).putExtra("name", "Clock"));
        ShopTesting.waitFor(() -> dialog.progressBar.getProgress() == 25);

        // Pausing and resuming must not reset the bar to the start intent's downloadSize of 0; it
        // has to keep the broadcast's 25.
        controller.pause().resume();
        assertEquals(25, dialog.progressBar.getProgress());
    }
}
