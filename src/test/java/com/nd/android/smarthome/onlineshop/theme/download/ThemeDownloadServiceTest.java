/*
 * Tests ThemeDownloadService. Progress is read from the theme package file in
 * AppEnvironment.packagesDir, named after the theme id, and completion from the DOWN_LOG row that
 * loggedThemeId queries. The resume test writes the first bytes of the package itself and expects
 * the whole package at the end. The pause and cancel tests start a slowly served download through
 * ThemeDownloadManager, send the screen's broadcast with the download URL, and then check the
 * file, the notification and the service's in-progress records.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.onlineshop.theme.ThemeDataParser;
import com.nd.android.smarthome.onlineshop.theme.ThemeInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.ShopCatalogue;
import stubs.ShopFilesHandler;

/** J71: a theme package download resumes where it stopped, then installs and is logged; pause and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadServiceTest {

    /**
     * Returns the ThemeID of the DOWN_LOG row with this ID, or null while none exists, so waitFor
     * can poll it; the cursor and the helper are closed on every path.
     */
    private static String loggedThemeId(Context context, String id) {
        DatabaseHelper db = new DatabaseHelper(context);
        Cursor cursor = db.query("select ThemeID from DOWN_LOG where ID = '" + id + "'");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    @Test
    public void resumesPartialPackageThenInstallsIt() throws Exception {
        // There is no @Before here, so each test calls setUp itself.
        final Context context = ShopTesting.setUp();
        ShopCatalogue.Theme theme = ShopCatalogue.addTheme("71", "Resume Me");
        byte[] whole = ShopCatalogue.themePackage(theme);
        File partial = new File(AppEnvironment.packagesDir, "71.apt");
        FileOutputStream out = new FileOutputStream(partial);
        // Only the first 5000 bytes are written, so finding the whole package afterwards means the
        // service fetched the rest into the same file.
        out.write(Arrays.copyOf(whole, 5000));
        out.close();

        Intent intent = new Intent(context, ThemeDownloadService.class)
                .putExtra("url", ShopFilesHandler.themeDownload("71") + "&imei=0")
                .putExtra("id", "71").putExtra("title", "Resume Me");
        Robolectric.buildService(ThemeDownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> loggedThemeId(context, "71") != null);

        assertArrayEquals(whole, Files.readAllBytes(partial.toPath()));
        // The log row for theme 71 records its ThemeID as 71/71.
        assertEquals("71/71", loggedThemeId(context, "71"));
    }

    /** Starts the download of a slowly served theme as the preview screen does, and waits for its first bytes. */
    private static ServiceController<ThemeDownloadService> startSlowDownload(Context context, ThemeInfo2 theme,
            File partial) throws Exception {
        // Any earlier file is removed first, so a non-zero length can only come from this
        // download.
        partial.delete();
        // The manager starts the service the way the preview does; the test then builds the
        // service from the intent the manager started.
        new ThemeDownloadManager().download(context, theme);
        ServiceController<ThemeDownloadService> controller = Robolectric.buildService(ThemeDownloadService.class,
                shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> partial.length() > 0);
        return controller;
    }

    /** The preview screen's pause or cancel button. */
    private static void press(Context context, String type, ThemeInfo2 theme) {
        // type selects pause or cancel, and url identifies which download it applies to.
        context.sendBroadcast(new Intent("com.nd.android.smarthome.theme.cancle").putExtra("type", type)
                .putExtra("url", theme.downloadUrl.toString()));
    }

    @Test
    public void pauseKeepsPartialPackageAndContinueFetchesTheRest() throws Exception {
        final Context context = ShopTesting.setUp();
        ShopCatalogue.Theme shopTheme = ShopCatalogue.addTheme("72", "Slow One");
        // pace 50 serves the package slowly, so the pause arrives before the download finishes.
        shopTheme.pace = 50;
        byte[] whole = ShopCatalogue.themePackage(shopTheme);
        ThemeInfo2 theme = ThemeDataParser.fetchDetail("72", false);
        File partial = new File(AppEnvironment.packagesDir, "72.apt");
        ServiceController<ThemeDownloadService> controller = startSlowDownload(context, theme, partial);

        press(context, "pause", theme);
        final ThemeDownloadService service = controller.get();
        waitFor(() -> service.paused);
        long kept = partial.length();
        // Some bytes, but fewer than the whole package, are kept on disk after the pause.
        assertTrue(kept > 0 && kept < whole.length);
        assertFalse(ThemeDownloadService.isDownloading(theme.downloadUrl.toString()));

        new ThemeDownloadManager().download(context, theme);
        // The same service instance gets the new intent with start id 2 and must finish from the
        // kept bytes.
        controller.withIntent(shadowOf((Application) context).getNextStartedService()).startCommand(0, 2);
        waitFor(() -> loggedThemeId(context, "72") != null);
        assertArrayEquals(whole, Files.readAllBytes(partial.toPath()));
    }

    @Test
    public void cancelDeletesPartialPackageAndItsNotification() throws Exception {
        Context context = ShopTesting.setUp();
        ShopCatalogue.addTheme("73", "Slow Two").pace = 50;
        ThemeInfo2 theme = ThemeDataParser.fetchDetail("73", false);
        File partial = new File(AppEnvironment.packagesDir, "73.apt");
        final ThemeDownloadService service = startSlowDownload(context, theme, partial).get();
        NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is shown while the download runs.
        assertNotNull(shadowOf(notifications).getNotification(1));

        press(context, "cancel", theme);
        // paused is set after a cancel as well, and it marks that the cancel has been handled.
        waitFor(() -> service.paused);
        assertFalse(partial.exists());
        assertNull(shadowOf(notifications).getNotification(1));
        assertFalse(ThemeDownloadService.isDownloading(theme.downloadUrl.toString()));
        // After cancelling, the URL is gone from both the service's in-progress check and the
        // manager's pendingDownloads.
        assertFalse(ThemeDownloadManager.pendingDownloads.containsKey(theme.downloadUrl.toString()));
    }
}
