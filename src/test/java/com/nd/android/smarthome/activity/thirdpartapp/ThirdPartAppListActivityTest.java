/*
 * Fills the shop catalogue with one banner app and one plain app and opens the recommended-apps
 * list. It checks that banner apps land in the VIP layout and the rest in the normal layout. It
 * then taps the plain app, confirms, waits for its download and compares the saved APK with the
 * catalogue's bytes. Each wait polls with ShopTesting.waitFor, because loading, icons and the
 * download finish after the calls that start them.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.webconnect.DownloadThread;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ShopCatalogue;
import stubs.ShopFilesHandler;

/** J81: recommended apps come from the feed in their VIP and normal lists; a confirmed tap downloads the APK. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartAppListActivityTest {

    @Test
    public void listsFeedAndDownloadsTappedApp() throws Exception {
        ShopTesting.setUp();
        // Setting banner puts this app in the VIP list, while Notes goes to the normal list.
        ShopCatalogue.addApp("Vip Maps", "com.example.maps").banner = true;
        ShopCatalogue.addApp("Notes", "com.example.notes");
        final ThirdPartAppListActivity list = Robolectric.buildActivity(ThirdPartAppListActivity.class).setup().get();
        // The loading dialog closing marks the feed as loaded and the rows as built.
        waitFor(() -> !list.loadingDialog.isShowing());
        assertEquals(1, list.vipLayout.getChildCount());
        assertEquals(1, list.normalLayout.getChildCount());
        assertEquals("Vip Maps", ((TextView) list.vipLayout.getChildAt(0).findViewById(R.id.thirdpartapp)).getText().toString());
        // Icons load after the rows, so the test waits for one before tapping.
        waitFor(() -> ((ImageView) list.normalLayout.getChildAt(0).findViewById(R.id.app_icon)).getDrawable() != null);

        list.normalLayout.getChildAt(0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms the download.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String url = ShopFilesHandler.appPackage("com.example.notes");
        // The download is tracked by the package's address, and the wait ends once no thread is
        // downloading it.
        waitFor(() -> !DownloadThread.isDownloading(url));
        // The APK is saved under packagesDir as the package name plus .apk.
        File apk = new File(AppEnvironment.packagesDir + "com.example.notes.apk");
        // The saved bytes must equal the catalogue's APK for version 1.0.
        assertArrayEquals(ShopCatalogue.apk("com.example.notes", "1.0"), Files.readAllBytes(apk.toPath()));
    }
}
