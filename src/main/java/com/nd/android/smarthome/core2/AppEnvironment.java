package com.nd.android.smarthome.core2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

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
     * True while the built-in theme "0" is applied; set by the theme apply paths.
     */
    public static boolean isDefaultTheme = true;
    /**
     * Stays null until init is called, and getContext returns whatever is stored here.
     */
    private static Context appContext;
    /** The touched group icon view (a SmartMaskTextViewGroup), whose highlight Launcher clears. */
    public static View smartGroupView;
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

    /** Set by ApplyThemeRunnable and Launcher once a theme has been applied. */
    public static boolean themeChanged;
    public static boolean themeApplied;
    /** When set, Launcher applies its theme from a background loader instead of at once. */
    public static boolean deferThemeLoad;
    /** Whether the current theme skins the components (ComponentSkinInfo); set by Launcher. */
    public static boolean defaultComponentSkin;
    /** When set, AppsGrouper gives apps without a stored icon the default icon. */
    public static boolean useDefaultIcon;
    /** Set once the app groups are loaded and bound (AppsGrouper's RefreshTask). */
    public static boolean appsLoaded;
    /** Whether group labels show their "_sel" icon when selected. */
    public static boolean selectedIconEnabled;
    /** Alpha lost per unit of group scroll (SmartAlphaAwareGroupLayout). */
    public static float alphaScale = 1.0F;
    /** Whether the workspace is shown (the menu toggles it). */
    public static boolean workspaceVisible = true;
    /** Cleared while the screen preview is open, set when it closes. */
    public static boolean previewClosed = true;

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
