/*
 * Periodically refreshes theme, upgrade and widget hints in the background and announces the
 * result by broadcast. Each start reads the interval setting, sets an RTC wakeup alarm that
 * restarts this same service, and runs the hint work on a new thread. That thread's run method
 * builds the hints, sends the broadcast and stops the service. The chinese flag is set in onCreate
 * and read on that thread.
 */
package com.nd.android.moborobo.home.webconnect.upgradhint;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.nd.android.moborobo.home.utils.ConnectivityUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;

import java.util.Date;

public class BeautyUpgradeService extends Service implements Runnable {
	private Context context;
	private boolean chinese = true;

	/**
	 * Hours between runs, indexed by the stored setting: entries 0 to 3 map to 8, 12, 24 and 48
	 * hours.
	 */
	private static final int intervalHours[] = new int[]{8,12,24,48};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("com.nd.android.moborobo.home", "BeautyUpgradeService onCreate");
		context = this;
		chinese = NetworkUtils.isChinese(this);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("com.nd.android.moborobo.home", "BeautyUpgradeService onDestroy");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Log.e("com.nd.android.moborobo.home", "BeautyUpgradeService onStartCommand");
		
		// A null intent skips both the rescheduling and the hint work.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		SharedPreferences settingPrefs = context.getSharedPreferences("application", 0);
		
		String upgradeInterval = settingPrefs.getString("setting_theme_interval", "2");
		
		// The setting is stored as a string index. The default "2" picks 24 hours, and any index
		// outside 0 to 3 falls back to 8 hours.
		int intIntervalIndex = Integer.parseInt(upgradeInterval);
		if (intIntervalIndex < 0 || intIntervalIndex > 3) {
			intIntervalIndex = 0;
		}
		
		// For index 2 this is 24 * 3600 * 1000 = 86,400,000 ms. The largest entry, 48 hours, gives
		// 172,800,000, which still fits in int arithmetic.
		long interval = intervalHours[intIntervalIndex] * 3600 * 1000;
		
		Intent i = new Intent();
		i.setClass(this, BeautyUpgradeService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);

		long runningTime = System.currentTimeMillis() + interval;

		Time now = new Time();
		now.set(runningTime);
		long nextTimeMillis = now.toMillis(true);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Log.v("com.nd.android.moborobo.home", "Last Running time -> " + new Date(System.currentTimeMillis()).toLocaleString());
		Log.v("com.nd.android.moborobo.home", "Next Running time -> " + new Date(nextTimeMillis).toLocaleString());

		// Cancelling first drops any alarm already set for this same PendingIntent, so only one
		// wakeup stays pending.
		am.cancel(pi);
		am.set(AlarmManager.RTC_WAKEUP, nextTimeMillis, pi);

		new Thread(this).start();
		
		return super.onStartCommand(intent, flags, startId);
	
	}

	@Override
	public void run() {
		// Any exception from the hint builders is printed and swallowed, so the broadcast and
		// stopSelf below still run.
		try {
			if (ConnectivityUtils.isConnected(this)) {
				UpgradeHintManager.setHint(2, UpgradeHintBuilder.buildThemeHint());
				UpgradeHintManager.setHint(1, UpgradeHintBuilder.buildUpgradeHint(chinese));
			}
			
			// The widget hint does not depend on connectivity, only on the widget switch, which
			// defaults to on.
			if (getSharedPreferences("application", 0).getBoolean("setting_widget_switch", true)) {
				UpgradeHintManager.setHint(5, UpgradeHintBuilder.buildWidgetHint(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent("com.nd.android.moborobo.home.UPGRADE_THEME_HINT");
		// The extra is added only when at least one hint is stored. Otherwise receivers get the
		// broadcast with no "hint" extra.
		if (UpgradeHintManager.hasHint()) {
			intent.putExtra("hint", true);
		}
		sendBroadcast(intent);
		
		stopSelf();
	}
	
	
}
