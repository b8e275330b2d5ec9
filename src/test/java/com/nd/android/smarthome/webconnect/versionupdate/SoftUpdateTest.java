/*
 * Tests the self-update flow in two steps, with resources resolved for zh-rCN. The first test
 * starts SoftUpdateService against a newer catalogue version and follows the one posted
 * notification into SoftUpdateDialog. From there the dialog's update button leads to
 * WaitForDownloadDialog with URL and NAME extras. The second test starts WaitForDownloadDialog
 * directly and checks that it saves the APK under rootDir and launches the package installer on
 * it.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsExchange;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ShopCatalogue;
import stubs.ShopFilesHandler;
import stubs.StandInServer;
import stubs.UpdateHandler;

/** J83-J84: the self-update notice, its dialog and the APK download against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SoftUpdateTest {

    /**
     * Context returned by ShopTesting.setUp, renewed before each test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ShopTesting.setUp();
    }

    /** J83: a newer version on the server is notified; its dialog shows what is new and Update starts the download. */
    @Test
    public void newerVersionIsNotifiedAndUpdateOpensDownload() throws Exception {
        // The version check is asked over HTTPS, so no one on the way can change its reply.
        final List<Boolean> overTls = new ArrayList<Boolean>();
        final UpdateHandler update = new UpdateHandler();
        // Each request to update.example is recorded as HTTPS or not and then passed on to
        // UpdateHandler, so the assertion below proves exactly one request arrived and that it
        // came over TLS.
        StandInServer.register("update.example", exchange -> {
            overTls.add(exchange instanceof HttpsExchange);
            update.handle(exchange);
        });
        // With 9.9.9 on the server, the service posts one notification, and the wait below relies
        // on that; the content string is what the dialog text must end with.
        ShopCatalogue.appVersion = "9.9.9";
        ShopCatalogue.appVersionContent = "faster menus";
        Robolectric.buildService(SoftUpdateService.class).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(Arrays.asList(true), overTls);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The notification's PendingIntent is unwrapped to its saved intent. That intent must open
        // SoftUpdateDialog and is then used to build the dialog.
        Intent dialogIntent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SoftUpdateDialog.class.getName(), dialogIntent.getComponent().getClassName());

        SoftUpdateDialog dialog = Robolectric.buildActivity(SoftUpdateDialog.class, dialogIntent).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.update_content)).getText().toString().endsWith("faster menus"));
        dialog.findViewById(R.id.btn_update).performClick();
        Intent download = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WaitForDownloadDialog.class.getName(), download.getComponent().getClassName());
        assertEquals(ShopFilesHandler.updatePackage("9.9.9"), download.getStringExtra("URL"));
        // The name is "smarthome_" followed by the version; the second test shows the same name
        // becoming the APK file name.
        assertEquals("smarthome_9.9.9", download.getStringExtra("NAME"));
    }

    /** J84: the download dialog saves the APK under its name and opens the installer. */
    @Test
    public void downloadDialogSavesApkAndOpensInstaller() throws Exception {
        Intent intent = new Intent(context, WaitForDownloadDialog.class)
                .putExtra("URL", ShopFilesHandler.updatePackage("2.0")).putExtra("NAME", "smarthome_2.0");
        final WaitForDownloadDialog dialog = Robolectric.buildActivity(WaitForDownloadDialog.class, intent).setup().get();
        // The dialog finishes itself after the download, so waiting on isFinishing also waits for
        // the file to be written and the installer to be started.
        waitFor(() -> dialog.isFinishing());
        String[] sizes = dialog.sizeView.getText().toString().split(" / ");
        // sizeView reads "downloaded / total". Joining both sides into one string means the check
        // passes only when progress is 100, max is 100 and the two sizes are equal.
        assertEquals("100 of 100: " + sizes[1], dialog.progressBar.getProgress() + " of " + dialog.progressBar.getMax() + ": " + sizes[0]);
        Intent installer = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(AppEnvironment.rootDir + "/smarthome_2.0.apk");
        assertEquals("file://" + apk.getPath(), installer.getDataString());
        assertArrayEquals(ShopCatalogue.apk("com.nd.android.smarthome", "2.0"), Files.readAllBytes(apk.toPath()));
    }
}
