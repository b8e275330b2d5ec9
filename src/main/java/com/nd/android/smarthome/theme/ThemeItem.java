package com.nd.android.smarthome.theme;

import android.graphics.drawable.Drawable;

/**
 * 本地主题列表中的一项，由 ThemeManager 从 Theme 表读出。
 */
public final class ThemeItem {
	/**
	 * Theme.ID: "0" for the built-in theme, "folder/serverId" for apt and zip themes, the package
	 * name for APK themes.
	 */
	public String id;

	/**
	 * Theme.ID_FLAG, the package id that stays the same across versions; upgrade hints use it.
	 */
	public String packageId;

	public String name;
	public String enName;
	public String desc;
	public String enDesc;
	public String version;
	public int versionCode;

	/**
	 * Theme.type: 0 panda theme, 1 APK with assets/theme.db, 2 to 4 third-party theme APKs.
	 */
	public int type;

	/**
	 * How the theme is removed: 0 in-app delete, 1 delete the files and uninstall the package, 2
	 * uninstall the package.
	 */
	public int state;

	/**
	 * Selection mark of the grid row.
	 */
	public boolean selected;

	/**
	 * Preview image, loaded by the adapters the first time the row is drawn.
	 */
	public Drawable thumbnail;
}
