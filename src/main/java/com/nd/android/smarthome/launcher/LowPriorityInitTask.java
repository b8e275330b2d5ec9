package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.rawapp.RawAppDao;

/**
 * Start-up work off the main thread: the bundled shake themes are unpacked and registered once
 * per version, the pinyin search table of the applications is built once, then the group pages are
 * refreshed on the main thread.
 */
final class LowPriorityInitTask implements Runnable {
	private final Launcher launcher;

	LowPriorityInitTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		DesktopLayoutSwitcher.unzipThemes();
		ConfigPrefs.getInstance();
		if (!ConfigPrefs.isAppPinyinSortTableInited() && RawAppDao.importGroups(launcher)) {
			ConfigPrefs.markAppPinyinSortTableInit();
		}
		Launcher.postScheduledRefresh(launcher);
	}
}
