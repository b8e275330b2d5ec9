/*
 * Copies the theme and wallpaper counts onto the activity from a worker thread, with wallpapers
 * being the sum of two counts. It works out the new-theme hint, then posts message 3 for the
 * handler to show them.
 */
package com.nd.android.smarthome.onlineshop;

import com.nd.android.smarthome.onlineshop.theme.ThemeDataParser;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;

final class ThemeCountLoader implements Runnable {
	private ShopMainPageActivity activity;
	
	ThemeCountLoader(ShopMainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ThemeCounts counts = ThemeDataParser.fetchCounts(activity.isDomestic);
		activity.themeCount = counts.themeCount;
		activity.wallpaperCount = counts.wallpaperBaseCount + counts.wallpaperExtraCount;
		
		int hintAmount = LauncherHintDao.getHintAmount(1);
		int allDataAmount = LauncherHintDao.getMinusAmount();
		
		// Equal amounts zero the hint; otherwise the full minus amount is shown.
		if (hintAmount == allDataAmount) {            // 主题新下线通知置零
			activity.upgradeHintCount = 0;
		} else {
			activity.upgradeHintCount = allDataAmount;
		}
		
		activity.handler.sendEmptyMessage(3);
	}

}
