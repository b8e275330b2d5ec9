package com.nd.android.smarthome.utils;

import java.util.Locale;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * Device state the app asks about: the network, the SD card, the user's language (which picks the
 * Chinese or the international servers) and the ids sent with server requests.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Same as isNetworkAvailable(Context), for callers without a context. */
	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(AppEnvironment.getContext());
	}

	public static boolean isWifiConnected(Context context) {
		return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
	}

	/** True when the active connection is a mobile (GPRS/3G) one. */
	public static boolean isGprs(Context context) {
		return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnectedType(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** True when the user's language is Chinese: the app then uses its Chinese servers and features. */
	public static boolean isChineseLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The SD card was unmounted: tell the user that the files on it are out of reach. */
	public static void handleMediaUnmounted(Context context) {
		Toast.makeText(context, R.string.hint_no_sdcard, Toast.LENGTH_SHORT).show();
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = manager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = manager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** The id the server requests carry as "imei" (AppEnvironment.appChannel). */
	public static String getChannel(Context context) {
		String imei = context == null ? "" : getImei(context);
		return imei.length() == 0 ? "0" : imei;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The cpu the device runs on, sent as "cpu" with update requests. */
	public static String getDeviceKey() {
		return Build.CPU_ABI;
	}

	public static int getSdkLevel() {
		return Build.VERSION.SDK_INT;
	}
}
