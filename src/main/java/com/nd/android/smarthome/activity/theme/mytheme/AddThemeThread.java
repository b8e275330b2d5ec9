package com.nd.android.smarthome.activity.theme.mytheme;

/**
 * 添加一个主题
 *
 */
final class AddThemeThread extends Thread {

	private ThemeScanThread loaderHandler;
	private final String themeId;

	AddThemeThread(ThemeScanThread loaderHandler, String themeId) {
		this.loaderHandler = loaderHandler;
		this.themeId = themeId;
	}

	/**
	 * This runs on its own thread, so themeSet is written away from the UI thread.
	 */
	@Override
	public final void run() {
		// 添加主题的包名，判断是否存在
		loaderHandler.activity.themeSet.add(themeId);
	}

}
