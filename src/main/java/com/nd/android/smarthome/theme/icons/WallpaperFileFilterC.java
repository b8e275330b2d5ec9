/*
 * Accepts a file only when its name starts with "wallpaper" and ends with ".b", so directory
 * listings keep just those files.
 */
package com.nd.android.smarthome.theme.icons;

import java.io.File;
import java.io.FileFilter;

final class WallpaperFileFilterC implements FileFilter {
	private ThemeRegistry owner;

	WallpaperFileFilterC(ThemeRegistry owner) {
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
