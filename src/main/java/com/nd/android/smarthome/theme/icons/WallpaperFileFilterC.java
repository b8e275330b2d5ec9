package com.nd.android.smarthome.theme.icons;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts names starting "wallpaper" and ending ".b", for example "wallpaper3.b".
 */
final class WallpaperFileFilterC implements FileFilter {
	private ThemeRegistry owner;

	WallpaperFileFilterC(ThemeRegistry themeregistry) {
		owner = themeregistry;
	}

	@Override
	public final boolean accept(File file) {
		String s = file.getName();
		if (!s.endsWith(".b"))
			return false;
		return s.startsWith("wallpaper");
	}
}
