/*
 * Accepts a file only when its name starts with "wallpaper" and ends with ".b", case-sensitively;
 * "wallpaper1.b" passes, while "Wallpaper1.b" and "wallpaper.png" are rejected.
 */
package com.nd.android.smarthome.theme.icons;

import java.io.File;
import java.io.FileFilter;

final class WallpaperBackupFilter implements FileFilter {

    private ThemeRegistry store;

    WallpaperBackupFilter(ThemeRegistry master)
    {
        store = master;
    }

    @Override
    final public boolean accept(File file)
    {
        String name = file.getName();
        if (name.endsWith(".b") && name.startsWith("wallpaper")) {
            return true;
        }
        return false;
    }
}
