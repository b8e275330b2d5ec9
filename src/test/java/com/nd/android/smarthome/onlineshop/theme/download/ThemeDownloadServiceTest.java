package com.nd.android.smarthome.onlineshop.theme.download;

import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ShopCatalogue;
import stubs.ShopFilesHandler;

/** J71: a theme package download resumes where it stopped, then installs and is logged. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadServiceTest {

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
        final Context context = ShopTesting.setUp();
        ShopCatalogue.Theme theme = ShopCatalogue.addTheme("71", "Resume Me");
        byte[] whole = ShopCatalogue.themePackage(theme);
        File partial = new File(AppEnvironment.packagesDir, "71.apt");
        FileOutputStream out = new FileOutputStream(partial);
        out.write(Arrays.copyOf(whole, 5000));
        out.close();

        Intent intent = new Intent(context, ThemeDownloadService.class)
                .putExtra("url", ShopFilesHandler.themeDownload("71") + "&imei=0")
                .putExtra("id", "71").putExtra("title", "Resume Me");
        Robolectric.buildService(ThemeDownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> loggedThemeId(context, "71") != null);

        assertArrayEquals(whole, Files.readAllBytes(partial.toPath()));
        assertEquals("71/71", loggedThemeId(context, "71"));
    }
}
