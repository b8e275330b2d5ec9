package com.nd.android.smarthome.core2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nd.android.smarthome.ui.smartgroup.SmartMaskTextViewGroup;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.File;

/**
 * Process-wide static state. The screen, bitmap and flag fields are written by other classes, and
 * nothing here synchronises them.
 */
public final class AppEnvironment {
    public static int screenWidth;
    public static int screenHeight;
    public static float scaleFactor;
    public static float densityScale;
    public static int statusBarHeight;
    public static boolean isLargeScreen;
    /**
     * Stays null until init is called, and getContext returns whatever is stored here.
     */
    private static Context appContext;
    public static SmartMaskTextViewGroup smartGroupView;
    public static Bitmap wallpaperBitmap;
    public static Bitmap previewBitmap;
    public static Bitmap thumbnailBitmap;
    
    public static String appChannel = "0";
    public static int launchMode = 0;
    public static int defaultMode = 1;
    private static int DEFAULT_ALPHA = 255;
    
    /**
     * These paths are built once, at class load, from the external storage directory. They do not
     * follow later storage changes while the process runs.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/MoboroboHome";
    public static final String themesDir = rootDir + "/Themes/";
    public static final String packagesDir = rootDir + "/Packages/";
    public static final String picturesDir = rootDir + "/Pictures/";
    public static final String iconsDir = rootDir + "/.Icons/";
    public static final String widgetsDir = rootDir + "/Widgets/";
    public static final String shakeThemeDir = rootDir + "/ShakeTheme/";
    /**
     * The camera and DCIM paths are outside rootDir and shared with other apps.
     */
    public static final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    public static final String dcimMediaDir = Environment.getExternalStorageDirectory() + "/DCIM/100MEDIA/";
    public static final String dcimAndroDir = Environment.getExternalStorageDirectory() + "/DCIM/100ANDRO/";
    public static final String cameraAltDir = Environment.getExternalStorageDirectory() + "/CAMERA/";
    public static final String cameraThumbDir = rootDir + "/camera_thumb/";
    public static final String backupDir = rootDir + "/Backup/";
    
    public static boolean optionEnabled = true;
    public static boolean featureEnabled = true;
    public static boolean previewEnabled = true;
    public static boolean debugEnabled = false;

    public static Context getContext() {
        return appContext;
    }

    /**
     * This must run before anything calls getContext, including ThemeSettings.getInstance.
     */
    public static void init(Context context) {
        appContext = context;
        appChannel = NetworkUtils.getChannel(appContext);
    }

    /**
     * mkdirs also creates missing parents, so rootDir and widgetsDir come into being through their
     * children. The boolean result is not checked, so callers cannot rely on a directory existing
     * after this returns.
     */
    public static void createDirectories() {
        File dir;
        
        dir = new File(themesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(packagesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(picturesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(iconsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(cameraDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(dcimMediaDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(dcimAndroDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(cameraAltDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(cameraThumbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        // widgetsDir already ends in "/", so this string contains "//". java.io.File collapses the
        // doubled separator when it builds the path.
        dir = new File(widgetsDir + "/skins/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        // The .cache directory is created only here and has no field of its own.
        dir = new File(rootDir + "/.cache/downloads/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        dir = new File(backupDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
