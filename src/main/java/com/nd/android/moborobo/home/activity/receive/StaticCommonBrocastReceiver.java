/*
 * Handles manifest-declared broadcasts by checking their string extras in a fixed order. A
 * non-empty themeId is stored in the Smart_Config table, and nothing else is checked. Otherwise, a
 * locker extra either switches the lock-screen setting for the ON and OFF actions and returns, or
 * triggers a screen-lock theme broadcast. After that, smartdialer and filemanager extras each
 * trigger a THEME_INFO broadcast carrying the current theme id.
 */
package com.nd.android.moborobo.home.activity.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.moborobo.home.activity.theme.component.ThemeIdProvider;
import com.nd.android.moborobo.home.iconstore.AppGroupDb;
import com.nd.android.moborobo.home.iconstore.AppSettings;
import com.nd.android.moborobo.home.theme.color.ThemeColorManager;
import com.nd.android.moborobo.home.utils.StringUtils;

/**
 * Receives the common broadcasts declared in the manifest.
 */
public class StaticCommonBrocastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String theme_id = intent.getStringExtra("themeId");

		if (StringUtils.isEmpty(theme_id) == false) {
			AppGroupDb db = null;
			// The finally block closes the database even when the insert throws; the null check
			// covers a failure in the AppGroupDb constructor itself.
			try {
				// 记录下外部桌面的主题id
				db = new AppGroupDb(context);
				// The theme id is bound as a parameter under the key 'outsidetheme' rather than
				// spliced into the SQL text.
				db.execute("insert into Smart_Config values('outsidetheme', ?)", new Object[] { theme_id });

			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			String locker = intent.getStringExtra("locker");
			if (!StringUtils.isEmpty(locker)) {
				// from locker 锁屏设置
				boolean isCtrlMon = false;
				if ("com.nd.android.moborobo.home.lockscreen.ON".equals(intent.getAction())) {
					AppSettings.setLockScreenEnabled(true);
					isCtrlMon = true;
				} else if ("com.nd.android.moborobo.home.lockscreen.OFF".equals(intent.getAction())) {
					AppSettings.setLockScreenEnabled(false);
					isCtrlMon = true;
				}
				// Returning here for the ON and OFF actions also skips the smartdialer and
				// filemanager checks below.
				if (isCtrlMon) {
					return;
				}
				// Any other action that carries a locker extra broadcasts the id returned by
				// ThemeIdProvider.getThemeId(context, 4) as "themeid".
				String lockerID = ThemeIdProvider.getThemeId(context, 4);
				Intent sendIntent = new Intent(
						"nd.smarthome.theme.component.screenlock.change");
				sendIntent.putExtra("themeid", lockerID);
				context.sendBroadcast(sendIntent);
			}

			String smartDialer = intent.getStringExtra("smartdialer");
			// This check and the filemanager check are independent, so an intent with both extras
			// sends two identical THEME_INFO broadcasts.
			if (!StringUtils.isEmpty(smartDialer)) {
				Intent sendIntent = new Intent("com.nd.android.moborobo.home.THEME_INFO");
				sendIntent.putExtra("themeid",
						ThemeColorManager.getInstance().getThemeId());
				context.sendBroadcast(sendIntent);
			}

			String fileManager = intent.getStringExtra("filemanager");
			if (!StringUtils.isEmpty(fileManager)) {
				Intent sendIntent = new Intent("com.nd.android.moborobo.home.THEME_INFO");
				sendIntent.putExtra("themeid",
						ThemeColorManager.getInstance().getThemeId());
				context.sendBroadcast(sendIntent);
			}
		}

	}
}
