/*
 * Imports a theme shipped as a "theme.db" asset inside an installed package. The thread copies the
 * asset to packagesDir as "<package>.tmp", loads that copy through ThemeRegistry, and gives the
 * result the package name as its id, type 1, and the package's versionCode. It then saves the
 * theme and broadcasts "nd.panda.theme.list.refresh". With no network it returns at once, and any
 * failure is only printed, so nothing is saved or broadcast.
 */
package com.nd.android.smarthome.theme2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.icons.ThemeRegistry;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ApkThemeInstallThread extends Thread {

    private String packageName;

    public ApkThemeInstallThread(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final synchronized void run() {
        Log.v("ApkThemeInstall", "ApkTheme Install...");
        try {
            if (!NetworkUtils.isNetworkAvailable())
                return;

            final Context context = AppEnvironment.getContext();
            // A context for the theme package gives access to its assets; the flags ask Android to
            // include the package's code and to skip the security check that could otherwise
            // refuse it.
            Context themeContext = context.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            String tmpPath;
            InputStream inputStream = themeContext.getAssets().open("theme.db");
            try {

            File file = new File(AppEnvironment.packagesDir);
            // The directory must exist before FileOutputStream opens the temp file, or the copy
            // fails.
            if (!file.exists())
                AppEnvironment.createDirectories();
            tmpPath = AppEnvironment.packagesDir + packageName + ".tmp";
            FileOutputStream fileOutputStream = new FileOutputStream(tmpPath);
            try {
            byte buffer[] = new byte[32768];

            int count;
            // Copies in 32 KB chunks until read returns -1 at end of stream.
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
            } finally {
                fileOutputStream.close();
            }
            } finally {
                inputStream.close();
            }

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    this.packageName, PackageManager.GET_INSTRUMENTATION);

            ThemeConfig tp = ThemeRegistry.getInstance().loadTheme(tmpPath);
            tp.setId(packageName);
            tp.setType(1);
            tp.setVersionCode(pInfo.versionCode);
            // The text version is simply the versionCode in decimal, e.g. 12 becomes "12".
            tp.setVersion("" + pInfo.versionCode);
            tp.setIdFlag(packageName);

            int saveResult = tp.save();
            Log.i("TAG", "installed theme:" + tp.getId() + "," + saveResult);
            context.sendBroadcast(new Intent("nd.panda.theme.list.refresh"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
