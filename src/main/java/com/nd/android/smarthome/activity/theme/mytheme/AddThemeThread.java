/*
 * Appends one theme path, on a thread of its own, to the activity's themeSet list, which it
 * reaches through the scan thread it was given.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

/**
 * 添加一个主题
 *
 */
final class AddThemeThread extends Thread {

	private ThemeScanThread scanThread;
	private final String themePath;

	AddThemeThread(ThemeScanThread scanThread, String themePath) {
		this.scanThread = scanThread;
		this.themePath = themePath;
	}

	@Override
	public final void run() {
		// 添加主题的包名，判断是否存在
		scanThread.activity.themeSet.add(themePath);
	}

}
