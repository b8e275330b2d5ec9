package com.nd.android.smarthome.softmgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.nd.android.smarthome.core2.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

import stubs.SoftStandIn;
import stubs.SoftStoreHandler;

/**
 * Software manager test setup: the soft store stand-in running with an empty catalogue, apps
 * installed in Robolectric's package manager, and waiting for the screens' worker threads.
 */
public final class SoftMgrTesting {

    private SoftMgrTesting() {
    }

    /** Starts the stand-in (once), empties its catalogue and prepares the app's environment. */
    public static Context setUp() throws Exception {
        SoftStandIn.start();
        SoftStoreHandler.clear();
        Context context = RuntimeEnvironment.getApplication();
        AppEnvironment.init(context);
        AppEnvironment.createDirectories();
        // The download cache (APKs, icons, history) is one folder for the whole run: emptied so
        // each test starts with nothing downloaded.
        File cache = new File(com.nd.android.smarthome.softmgr.util.DownloadService.downloadCacheDir);
        cache.mkdirs();
        for (File file : cache.listFiles()) {
            file.delete();
        }
        return context;
    }

    /** Installs a user app at versionCode, with an APK file of the given size. */
    public static void install(String packageName, String label, int versionCode, int apkSize) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), packageName + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[apkSize]);
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Installs a package whose APK is this app's resource package, so that createPackageContext
     * can open it (Robolectric reads only real APKs).
     */
    public static void installWithResources(String packageName, String label) throws Exception {
        Properties config = new Properties();
        InputStream in = SoftMgrTesting.class.getClassLoader()
                .getResourceAsStream("com/android/tools/test_config.properties");
        config.load(in);
        in.close();
        installWithResources(packageName, label, config.getProperty("android_resource_apk"));
    }

    /** The same with the resources of the given APK, e.g. a stand-in app's under stubs/. */
    public static void installWithResources(String packageName, String label, String apk) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = new File(apk).getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
