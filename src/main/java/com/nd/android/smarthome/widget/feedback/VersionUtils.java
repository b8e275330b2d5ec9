/*
 * Reads version strings for this app and for the device OS; both methods fall back to a fixed
 * string instead of throwing.
 */
package com.nd.android.smarthome.widget.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 获取各种版本信息
 * 
 */
public final class VersionUtils {

	/**
	 * Returns the versionName of this app's own package, or an empty string if the package manager
	 * cannot find it.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 返回手机操作系统版本，格式如：1.5、2.1、2.2
	 */
	public static String getAndroidVersion() {
		// API levels outside 3 to 11, and an SDK string that cannot be parsed, all yield "2.1".
		String osVersion = "2.1";
		try {
			switch (Integer.parseInt(Build.VERSION.SDK)) {
			case 3:
				osVersion = "1.5";
				break;
			case 4:
				osVersion = "1.6";
				break;
			case 5:
				osVersion = "2.0";
				break;
			case 6:
				osVersion = "2.0.1";
				break;
			case 7:
				osVersion = "2.1";
				break;
			case 8:
				osVersion = "2.2";
				break;
			case 9:
				osVersion = "2.3";
				break;
			case 10:
				osVersion = "2.3.3";
				break;
			case 11:
				osVersion = "3.0";
				break;
			default:
				osVersion = "2.1";
				break;
			}
		} catch (Exception e) {
		}
		return osVersion;
	}

}
