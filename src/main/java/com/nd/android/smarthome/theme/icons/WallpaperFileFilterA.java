/*
 * Accepts a file only when its name starts with "wallpaper" and ends with ".b", for use as a
 * java.io.FileFilter when listing a directory.
 */
package com.nd.android.smarthome.theme.icons;

import java.io.File;
import java.io.FileFilter;

final class WallpaperFileFilterA implements FileFilter {
	private ThemeRegistry owner;

	WallpaperFileFilterA(ThemeRegistry owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File file) {
		String name = file.getName();
		if (!name.endsWith(".b"))
			return false;
		return name.startsWith("wallpaper");
	}
}
