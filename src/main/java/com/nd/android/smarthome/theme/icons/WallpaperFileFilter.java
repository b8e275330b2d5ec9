/*
 * Passes a file only if its name both begins with "wallpaper" and ends with ".b", matched
 * case-sensitively; "wallpaper2.b" passes, "cache.b" does not.
 */
package com.nd.android.smarthome.theme.icons;

import java.io.File;
import java.io.FileFilter;

final class WallpaperFileFilter implements FileFilter {

    private ThemeRegistry store;

    WallpaperFileFilter(ThemeRegistry master)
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
