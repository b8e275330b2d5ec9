/*
 * Runs on a background thread started by UserStateService. It first schedules the service to start
 * again four hours later with AlarmManager, then sends one HTTP report, and finally stops the
 * service. The report URL comes from a string resource template filled with a device identifier, a
 * channel string from the host, an MD5 signature of the identifier, the language, the app version,
 * the OS version and the device model. The JSON reply is only logged, so its outcome does not
 * change what happens next.
 */
package com.nd.android.smarthome.webconnect.userstate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.Md5Util;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.data.json.JsonNode2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ReportThread extends Thread {
    private UserStateService host;

    ReportThread(UserStateService service) {
        host = service;
    }
    
    /**
     * Any failure is caught by the outer Throwable handler and printed, so run() always goes on to
     * stopSelf.
     */
    private static void reportUserState(UserStateService service) {
	    String deviceId = null;
	    String channel = null;
	    String signKey = null;

        try {
            TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
            // When telephony gives no ID, a stored one is reused. If none is stored, an MD5 of a
            // random double is made and saved in ConfigPrefs, so later reports send the same
            // identifier.
            if (deviceId == null) {
                ConfigPrefs prefs = ConfigPrefs.getInstance();
                deviceId = prefs.getDeviceId();
                if(deviceId == null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(Math.random());
                    deviceId = Md5Util.md5(sb.toString());
                    prefs = ConfigPrefs.getInstance();
                    prefs.setDeviceId(deviceId);
                }
            }
			channel = service.getChannel();
            // The signature is the lowercase MD5 hex of the device ID joined with a fixed suffix.
            String key = deviceId + "YOUR_SIGN_SALT";
            signKey = Md5Util.md5(key);
			signKey = signKey.toLowerCase();

            String statUrl = service.getResources().getString(R.string.user_stat_url, deviceId, channel, signKey, 
                    service.getResources().getConfiguration().locale.getLanguage(), AppUtils2.getVersionName(service), NetworkUtils.getOsVersion(), Build.MODEL);
			
			// Spaces are turned into %20 because filled-in values such as the device model may
			// contain them.
			InputStream is = HttpUtils.openStream(statUrl.replaceAll(" ", "%20"));
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String resultJson = sb.toString();
				JsonNode2 rootNode = JsonNode2.parse(resultJson);
				if(rootNode != null) {
					JsonNode2 resultstate = rootNode.getChild("resultstate").getChild("code");
					// A code of "0" counts as success; any other value is logged as a failure with
					// that code.
					if ("0".equals(resultstate.getText())) {
						Log.i("UserStateService", "user_stat successfully ");
					} else {
						Log.i("UserStateService","Fail to user_stat | code:"+resultstate.getText());
					}
				}
			} catch (Exception e) {
				Log.e("UserStateService", "autoLogin exception:" + e);
			} finally {
			    if (is != null) {
			        is.close();
			    }
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(host, UserStateService.class);
        // When the alarm fires it starts UserStateService again, which spawns a new ReportThread;
        // this forms the four-hour cycle.
        PendingIntent pendingIntent = PendingIntent.getService(host, 0, intent, 0);

		Time time = new Time();
		// Four hours is 4*60*60*1000 = 14,400,000 ms added to the current time.
		time.set(System.currentTimeMillis() + 4 * 60 * 60 * 1000);
		long triggerAtTime = time.toMillis(true);

		AlarmManager manager = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time, and set replaces any alarm already
		// held for an equal PendingIntent.
		manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);

		// The alarm is set before the report, so a failed report still leaves the next attempt
		// queued.
		reportUserState(host);
		
		host.stopSelf();
	}
}
