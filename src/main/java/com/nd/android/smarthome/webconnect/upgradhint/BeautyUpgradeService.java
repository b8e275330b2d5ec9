/*
 * Background service that refreshes stored upgrade hints and schedules its own next run. Each
 * start with a non-null intent reads the chosen interval and replaces any earlier alarm with one
 * that restarts this service after that interval. It then spawns a thread that rebuilds the theme
 * and widget hint lists in LauncherHintDao, broadcasts whether active hints exist, and stops the
 * service.
 */
package com.nd.android.smarthome.webconnect.upgradhint;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.ThemeSettings;

import java.util.Date;

public class BeautyUpgradeService extends Service implements Runnable {
	private static final int HOUR = 3600000; // millseconds;

	// 4 intervals to check theme update;    // 小时
	private static final int[] INTERVAL_HOURS = { 8, 12, 24, 48 };
	
	private boolean autoUpgrade = true; //自动升级
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("com.nd.android.smarthome", "BeautyUpgradeService onCreate");
		
		context = this;

		// Kept for run(), where it is passed to getThemeCountList.
		autoUpgrade = NetworkUtils.isChineseLocale(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("com.nd.android.smarthome", "BeautyUpgradeService onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("com.nd.android.smarthome", "BeautyUpgradeService onStartCommand");
		// A null intent returns before any alarm is set, so this start schedules no next run.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		SharedPreferences settings = this.context.getSharedPreferences(
				"application", 0);
		// The preference stores an index into INTERVAL_HOURS as a string; the default "2" selects
		// 24 hours.
		int preference_interval = Integer.parseInt(settings.getString(
				"setting_theme_interval", "2"));

        // check input     // 有效性确认
		if (preference_interval < 0 || preference_interval > 3) {
			// Out-of-range indexes fall back to the shortest interval, 8 hours.
			preference_interval = 0;
		}

		// int arithmetic is enough here: the largest case, 48 hours, is 172,800,000 ms.
		long nextRunTime = HOUR * INTERVAL_HOURS[preference_interval];

		Intent i = new Intent();
		i.setClass(this, BeautyUpgradeService.class);
		// The same explicit intent with request code 0 is built on every start, so the cancel
		// below matches the alarm set by the previous run.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		Time t = new Time();
		t.set(nextRunTime + System.currentTimeMillis());
		long nextTime = t.toMillis(true);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Log.v("com.nd.android.smarthome",
				"Last Running time -> "
						+ new Date(System.currentTimeMillis()).toLocaleString());
		Log.v("com.nd.android.smarthome", "Next Running time -> "
				+ new Date(nextTime).toLocaleString());

		am.cancel(pi);
		am.set(AlarmManager.RTC_WAKEUP, nextTime, pi);
		(new Thread(this)).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		try {
			// Each hint category is replaced only when its switch is on: 2 with theme upgrades and
			// 1 with theme counts, then 5 with widget upgrades, whose switch defaults to on.
			if(ThemeSettings.isThemeSwitchOn(this)){
				LauncherHintDao.replaceHints(2,
						UpgradeUtil.getThemeUpgradeList());
				LauncherHintDao.replaceHints(1,
						UpgradeUtil.getThemeCountList(autoUpgrade));
			}
			SharedPreferences preferences = this.getSharedPreferences("application", 0);
			if(preferences.getBoolean("setting_widget_switch", true)){
				LauncherHintDao.replaceHints(5,
						UpgradeUtil.getWidgetUpgradeList(this));
			}
		} catch(Exception e) {
			// Errors are only printed, so the broadcast and stopSelf below still happen.
			e.printStackTrace();
		}
		final Intent intent = new Intent("com.nd.android.smarthome.UPGRADE_THEME_HINT");
		if(LauncherHintDao.hasActiveHints()) {
			intent.putExtra("hint", true);
		}
		BeautyUpgradeService.this.sendBroadcast(intent);
		// The alarm was already set in onStartCommand, so stopping here does not end the recurring
		// checks.
		BeautyUpgradeService.this.stopSelf();
	}
}
