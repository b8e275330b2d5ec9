package com.nd.android.smarthome.activity.theme.mytheme;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets the add-theme file browser show folders and theme packages (*.apt, *.zip).
 */
final class ZipFileFilter implements FileFilter {

    final LocalThemeManageActivity activity;

    ZipFileFilter(final LocalThemeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File f) {
        String name = f.getName().toLowerCase();
        return f.isDirectory() || name.endsWith(".apt") || name.endsWith(".zip");
    }
}
