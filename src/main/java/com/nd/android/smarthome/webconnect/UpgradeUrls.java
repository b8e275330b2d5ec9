/*
 * Composes the software-list query URL once, from a base address plus the device's OS version and
 * key.
 */
package com.nd.android.smarthome.webconnect;

import com.nd.android.smarthome.webconnect.upgradhint.DeviceInfo;

public final class UpgradeUrls {
	private static String url = "http://appstore.example/";

	public static String softsUrl = url + ("softs.ashx?act=208&mt=").trim() + ("4") + ("&osv=").trim()
			+ (DeviceInfo.osVersion) + ("&cpu=").trim() + (DeviceInfo.deviceKey);
}
