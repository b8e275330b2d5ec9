/*
 * Accepts a file only when its name both starts with "wallpaper" and ends with ".b"; a name ending
 * otherwise is rejected before the prefix test.
 */
package com.nd.android.smarthome.theme.icons;

import java.io.File;
import java.io.FileFilter;

final class WallpaperFileFilterB implements FileFilter {
	WallpaperFileFilterB(ThemeRegistry owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File file) {
		String name = file.getName();
		if (!name.endsWith(".b"))
			return false;
		return name.startsWith("wallpaper");
	}
	private ThemeRegistry owner;
}
