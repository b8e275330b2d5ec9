/*
 * Resolves file paths inside an installed theme folder under AppEnvironment.themesDir, checking
 * the disk and returning null when nothing is found. Icon lookups try a bundle-style location
 * first and fall back to a flat Icons folder, so a theme may supply either layout. The public
 * arrays and component strings are lookup data for callers; the methods here read only the private
 * bundle and icon names.
 */
package com.nd.android.smarthome.theme.icons;

import java.io.File;

import com.nd.android.smarthome.core2.AppEnvironment;

public final class AppIconLookup
{
    /**
     * Each of the three public arrays holds eleven entries; iosPackages names bundle folders and
     * iosIconFiles names flat icon files.
     */
    public static String[] iosPackages = { "com.apple.Maps", "com.apple.mobilemail", "com.apple.MobileSMS",
            "com.apple.calculator", "com.apple.mobilephone", "com.apple.MobileAddressBook",
            "com.apple.mobiletimer", "com.apple.Preferences", "com.apple.mobilesafari", "com.apple.MobileStore",
            "com.apple.AppStore" };
    public static String[] iosIconFiles = { "Maps.png", "Mail.png", "Text.png", "Calculator.png", "Phone.png",
            "Contacts.png", "Clock.png", "Settings.png", "Safari.png", "iTunes.png", "App Store.png" };
    /**
     * Entries take the form "package|activity", split by a single "|", with the activity name
     * written in lower case.
     */
    public static String[] androidComponents = {
            "com.google.android.apps.maps|com.google.android.maps.mapsactivity",
            "com.android.email|com.android.email.activity.welcome",
            "com.android.mms|com.android.mms.ui.conversationlist",
            "com.android.calculator2|com.android.calculator2.calculator",
            "com.android.contacts|com.android.contacts.dialtactsactivity",
            "com.android.contacts|com.android.contacts.dialtactscontactsentryactivity",
            "com.android.alarmclock|com.android.alarmclock.alarmclock", "com.android.settings|com.android.settings.settings",
            "com.android.browser|com.android.browser.browseractivity", "com.android.music|com.android.music.musicbrowseractivity",
            "com.android.vending|com.android.vending.assetbrowseractivity",
    };

    /**
     * Photos and Camera share one bundle folder, so these name a specific file inside it instead
     * of the usual icon_2x.png.
     */
    private static String photosBundleIcon = "com.apple.mobileslideshow/icon-Photos_2x.png";
    private static String cameraBundleIcon = "com.apple.mobileslideshow/icon-Camera_2x.png";
    private static String photosIconFile = "Photos.png";
    private static String calendarIconFile = "Calendar.png";
    private static String cameraIconFile = "Camera.png";
    public static String cameraPickerComponent = "com.android.camera|com.android.camera.gallerypicker";
    public static String cameraComponent = "com.android.camera|com.android.camera.camera";

    public static String getWallpaperPath(String theme)
    {
        // The theme name is appended directly after themesDir with no separator added, so
        // themesDir must already end with one for the path to be valid.
        String path = AppEnvironment.themesDir + theme + "/" + "Wallpaper.png";
        File file = new File(path);
        if (!file.exists())
        {
            path = null;
        }
        return path;
    }

    /**
     * For theme "Blue", bundle "com.apple.Maps" and file "Maps.png", tries themesDir +
     * "Blue/Bundles/com.apple.Maps/icon_2x.png", then themesDir + "Blue/Icons/Maps.png", and
     * returns null if neither exists.
     */
    public static String getBundleIconPath(String theme, String bundleIcon, String iconFile)
    {
        String path = AppEnvironment.themesDir + theme + "/" + "Bundles/" + bundleIcon + "/icon_2x.png";
        boolean exists = new File(path).exists();
        if (!exists)
        {
            path = AppEnvironment.themesDir + theme + "/" + "Icons/" + iconFile;
            exists = new File(path).exists();
            if (!exists)
            {
                path = null;
            }
        }
        return path;
    }

    public static String getPhotosIconPath(String theme)
    {
        // Same two-step lookup as getBundleIconPath, but the bundle path already names its file,
        // so no icon_2x.png is appended.
        String path = AppEnvironment.themesDir + theme + "/" + "Bundles/" + photosBundleIcon;
        boolean exists = new File(path).exists();
        if (!exists)
        {
            path = AppEnvironment.themesDir + theme + "/" + "Icons/" + photosIconFile;
            exists = new File(path).exists();
            if (!exists)
            {
                path = null;
            }
        }
        return path;
    }

    public static String getCameraIconPath(String theme)
    {
        // Mirrors getPhotosIconPath with the camera names, falling back to Icons/Camera.png.
        String path = AppEnvironment.themesDir + theme + "/" + "Bundles/" + cameraBundleIcon;
        boolean exists = new File(path).exists();
        if (!exists)
        {
            path = AppEnvironment.themesDir + theme + "/" + "Icons/" + cameraIconFile;
            exists = new File(path).exists();
            if (!exists)
            {
                path = null;
            }
        }
        return path;
    }
}
