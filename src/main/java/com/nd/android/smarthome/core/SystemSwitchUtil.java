/*
 * Static helpers that read and flip device settings (Wi-Fi, GPS, mobile data, ringer mode,
 * auto-rotate, auto-sync, airplane mode, Bluetooth, keyguard) and report each change with a toast.
 * Most toggles read the current state, set the opposite, and return or announce the intended new
 * state without re-reading it. GPS, auto-rotate and auto-lock also record their state in the
 * preferences file from getPrefs. For auto-lock, that stored flag is the only source of truth, and
 * the keyguard lock is kept in a static field across calls. toggleMobileData checks Wi-Fi and SIM
 * state first, then switches data through setMobileDataEnabled.
 */
package com.nd.android.smarthome.core;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.systemswitch.BrightnessActivity;

import java.lang.reflect.Method;

public final class SystemSwitchUtil {
    /**
     * Shared private preferences holding the saved toggle flags "isGPSOn", "autoRotate" and
     * "autoLockScreen".
     */
    public static SharedPreferences getPrefs(Context context) {
        // isAutoLockScreenEnabled opens the same file by name, so a rename here must be made there
        // too.
        return context.getSharedPreferences("panda_fuelmanage", Context.MODE_PRIVATE); // 最终存储在panda_fuelmanage.xml中。
    }

    /**
     * Chooses how toggleGps works: true sends a broadcast to the system settings widget provider,
     * false just opens the location settings screen for the user.
     */
    public static boolean useLocationSettings = true;
    /**
     * Created on the first toggleAutoLockScreen call and reused afterwards, so later calls act on
     * the same lock.
     */
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    /**
     * 切换WiFi状态
     * 
     * @return 切换后的状态
     */
    public static boolean toggleWifi(Context context) {
        // The return value is the negation of the state read before the change, not a re-read; for
        // example, enabled Wi-Fi is switched off and false is returned.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isEnabled = wifiManager.isWifiEnabled();
        if (isEnabled) {
            wifiManager.setWifiEnabled(false);
            showToast(context, R.string.sys_wifi_disabled);
        } else {
            wifiManager.setWifiEnabled(true);
            showToast(context, R.string.sys_wifi_enabled);
        }
        return !isEnabled;
    }

	/**
	 * 切换GPS
	 */
	public static void toggleGps(Context context) {

		// In this branch nothing is toggled here; the user changes GPS in the opened settings
		// screen.
		if (!useLocationSettings) {
			context.startActivity(new Intent(
					"android.settings.LOCATION_SOURCE_SETTINGS"));
		} else {
			Intent intent = new Intent();
			// The intent is sent as an explicit broadcast to the settings app's widget provider,
			// carrying the data URI shown.
			intent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
			intent.setData(Uri.parse("custom:3"));
			try {
				context.sendBroadcast(intent);
				// The value is treated as the state before the toggle, so an enabled result
				// produces the disabled toast.
				final boolean enabled = isGpsEnabled(context);
				if (enabled) {
					showToast(context, R.string.sys_gps_disabled);
				} else {
					showToast(context, R.string.sys_gps_enabled);
				}

				// A Handler created with no arguments binds to the calling thread's Looper, so
				// toggleGps must run on a thread that has one, such as the main thread.
				Handler handler = new Handler();
				// GpsSettingsPrompt runs 5000 ms later and receives the pre-toggle state.
				handler.postDelayed(new GpsSettingsPrompt(context, enabled),
						5000L);

				final SharedPreferences prefs = getPrefs(context);
				final SharedPreferences.Editor editor = prefs.edit();
				// Saves the expected new state, the opposite of what was read before the
				// broadcast.
				editor.putBoolean("isGPSOn", !enabled).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 切换手机移动数据，Wifi已启用时只提示
	 */
	public static void toggleMobileData(Context context) {
		// While Wi-Fi is on, mobile data is left untouched and only an error toast is shown.
		if (isWifiEnabled(context)) {
			Toast.makeText(context, R.string.update_data_conn_err,
					Toast.LENGTH_SHORT).show();
		} else {
			final TelephonyManager mgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Data can only be switched when the SIM reports SIM_STATE_READY; any other state
			// shows a toast instead.
			boolean isExist = TelephonyManager.SIM_STATE_READY == mgr
					.getSimState();
			if (!isExist) {
				Toast.makeText(context, R.string.sys_sim_not_exist,
						Toast.LENGTH_SHORT).show();
			} else if (isMobileDataConnected(context)) {
				setMobileDataEnabled(context, false);
			} else {
				setMobileDataEnabled(context, true);
			}
		}
	}

	/**
	 * 快速设置屏幕亮度
	 */
	public static void openBrightnessSettings(Context context) {
        Intent intent = new Intent(context, BrightnessActivity.class);
        context.startActivity(intent);
    }

	public static boolean isGpsEnabled(Context context) {
		String provider = Settings.System.getString(
				context.getContentResolver(),
				Settings.System.LOCATION_PROVIDERS_ALLOWED);
		// Plain substring test on the allowed-providers setting; any value containing "gps" counts
		// as enabled.
		return provider.contains("gps");
	}

	public static int getRingerMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode();
    }

    /**
     * 切换铃声状态
     */
    public static void toggleRingerMode(Context context) {
        // Cycles normal to vibrate to silent to normal; any other current mode is set to normal.
        int mode = 0;
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = getRingerMode(context);
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            showToast(context, R.string.sys_virbation_mode_enabled);
            mode = AudioManager.RINGER_MODE_VIBRATE;
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            showToast(context, R.string.sys_slient_mode_disabled);
            mode = AudioManager.RINGER_MODE_SILENT;
        } else {
            mode = AudioManager.RINGER_MODE_NORMAL;
            audioManager.setRingerMode(mode);
            showToast(context, R.string.sys_ring_mode_disabled);
        }
        // The new mode is broadcast as the EXTRA_RINGER_MODE extra.
        Intent modeChangedIntent = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
        modeChangedIntent.putExtra(AudioManager.EXTRA_RINGER_MODE, mode);
        context.sendBroadcast(modeChangedIntent);
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // A missing setting defaults to 0, so it reads as auto-rotate off.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        return value == 1;
    }
    
    /**
     * 反转自动旋转
     */

    public static void toggleAutoRotate(Context context) {
        // The system setting is written first, then mirrored into the saved "autoRotate" flag.
        if (isAutoRotateEnabled(context)) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            final SharedPreferences prefs = getPrefs(context);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("autoRotate", false).commit(); // 保存设置
            showToast(context, R.string.sys_autorotate_disabled);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            final SharedPreferences prefs = getPrefs(context);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("autoRotate", true).commit(); // 保存设置
            Log.e("toggleGravity", "gravity=" + isAutoRotateEnabled(context));
            showToast(context, R.string.sys_autorotate_enabled);
        }
    }

    /**
     * 反转自动同步
     */
    public static void toggleAutoSync(Context context) {

        // Flips the global master sync switch; this is not tied to any single account.
        if (ContentResolver.getMasterSyncAutomatically()) {
            ContentResolver.setMasterSyncAutomatically(false);
            showToast(context, R.string.sys_auto_sync_disabled);
        } else {
            ContentResolver.setMasterSyncAutomatically(true);
            showToast(context, R.string.sys_auto_sync_enabled);
        }
    }

    /**
     * 反转飞行模式.
     */
    public static void toggleAirplaneMode(Context context) {
        ContentResolver cResolver = context.getContentResolver();
        // The broadcast after the branch carries the new state as "state", the opposite of this
        // value.
        boolean airPlaneMode = isAirplaneModeOn(context);
        if (airPlaneMode) {
            Settings.System.putInt(cResolver, Settings.System.AIRPLANE_MODE_ON, 0);
            showToast(context, R.string.sys_airplane_mode_disabled);
        } else {
            Settings.System.putInt(cResolver, Settings.System.AIRPLANE_MODE_ON, 1);
            showToast(context,R.string.sys_airplane_mode_enabled);
        }
        // 广播更改飞行模式
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", !airPlaneMode);
        context.sendBroadcast(intent);
    }

    /**
     * 反转蓝牙
     * 
     * @return 切换后的状态
     */
    public static boolean toggleBluetooth(Context context) {
        BluetoothAdapter  mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean result;
        // A null default adapter means the device has no Bluetooth; false is returned and nothing
        // changes.
        if (mBluetoothAdapter == null) {
            // 此设备不支持蓝牙
            Toast.makeText(context, "Bluetooth is not available!", Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            boolean isEnabled = mBluetoothAdapter.isEnabled();
            if (isEnabled) {
                mBluetoothAdapter.disable();
                showToast(context, R.string.sys_bluetooth_disabled);
            } else {
                mBluetoothAdapter.enable();
                showToast(context, R.string.sys_bluetooth_enabled);
            }
            // enable and disable only start the change, so the returned value is the requested
            // state, not a confirmed one.
            result = !isEnabled;
        }
        return result;
    }

    /**
     * 反转自动锁屏
     */
    public static void toggleAutoLockScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            keyguardLock = km.newKeyguardLock("keyguard");
        }
        final SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // 如果当前保存的状态是启用锁屏
        if (prefs.getBoolean("autoLockScreen", true)) {
            keyguardLock.disableKeyguard();
            editor.putBoolean("autoLockScreen", false);
            showToast(context,R.string.sys_autolockscreen_disabled);
        } else {
            // reenableKeyguard undoes a disableKeyguard made on the same lock, so disabling first
            // gives it something to undo even when the lock was just created.
            keyguardLock.disableKeyguard();
            keyguardLock.reenableKeyguard();
            editor.putBoolean("autoLockScreen", true);
            showToast(context, R.string.sys_autolockscreen_enabled);
        }
        // One commit covers both branches.
        editor.commit();
    }

    /**
     * 检查自动锁屏是否启用 true 启用自动锁屏
     */
    public static boolean isAutoLockScreenEnabled(Context context) {
        // Reads the same file and key as toggleAutoLockScreen, with the same default of true.
        final SharedPreferences prefs = context.getSharedPreferences("panda_fuelmanage", Context.MODE_PRIVATE);
        return prefs.getBoolean("autoLockScreen", true);
    }

    /**
     * 检查蓝牙是否启用.
     * 
     * @return true if bluetooth is enabled.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter counts as disabled.
        return (adapter == null ? false : adapter.isEnabled());
    }

    /**
     * 检查移动数据是否连接.
     * 
     * @return true if mobile data is connected.
     */
    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        // CONNECTING is treated the same as CONNECTED.
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    /**
     * 检查自动同步是否启用.
     * 
     * @return true if auto-sync is enabled.
     */
    public static boolean isAutoSyncEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * 检查Wifi是否启用.
     * 
     * @return true if Wifi is enabled.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 检查亮度是否过高 true 亮度过高.
     */
    public static boolean isBrightnessHigh(Context context) {
        // brightness stays 0 when the setting is missing, which gives false.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Only values strictly above 77 count as high; for example, 100 gives true and 77 gives
        // false.
        if (brightness > 77) {
            return true;
        }
        return false;
    }

    /**
     * 检查飞行模式是否启用. true 飞行模式启用
     * 
     * @return true if airplane mode is enable.
     */
    public static boolean isAirplaneModeOn(Context context) {
        // Any non-zero value counts as on; a missing setting defaults to 0, meaning off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 显示Toast
     * 
     * @param resId
     */
    private static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    private static void setMobileDataEnabled(Context context, boolean state) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getITelephony is not public API, so it is reached by reflection. Any failure,
            // including a missing method, is printed and a failure toast is shown.
            Method getITelephonyMethod = mTelephonyManager.getClass().getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object iTelephonyStub = getITelephonyMethod.invoke(mTelephonyManager);
            if (state) {
                // The method is looked up on the runtime class of the stub that getITelephony
                // returned.
                iTelephonyStub.getClass().getMethod("enableDataConnectivity").invoke(iTelephonyStub);
                Toast.makeText(context, R.string.sys_data_connection_enabled, Toast.LENGTH_LONG).show();
            } else {
                iTelephonyStub.getClass().getMethod("disableDataConnectivity").invoke(iTelephonyStub);
                showToast(context, R.string.sys_data_connection_disabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Mobile data could not be changed!", Toast.LENGTH_SHORT).show();
        }
    }
}
