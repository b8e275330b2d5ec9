/*
 * Helpers for the update check: reading an installed package's version name, building the query
 * URL, and comparing dotted version strings number by number.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.android.smarthome.utils.net.UrlParamUtils;

import java.util.ArrayList;
import java.util.List;

public final class UpdateHelper {

	private static String UPDATE_HOST = "https://update.example/";
	private static String UPDATE_URL = UPDATE_HOST + "index.ashx";

	/**
	 * Returns "" when the package is not found or the lookup throws.
	 */
	public static String getVersionName(Context context, String packageName) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName,
					PackageManager.GET_META_DATA);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * All parameters are fixed except version and softid, which are appended as passed.
	 */
	public static String buildUpdateUrl(String orginVer, String softId) {
		StringBuffer url = new StringBuffer(UPDATE_URL);

		UrlParamUtils.appendParam(url, "mt", "4");
		UrlParamUtils.appendParam(url, "qt", "1502");
		UrlParamUtils.appendParam(url, "fwversion", "ALL");
		UrlParamUtils.appendParam(url, "version", orginVer);
		UrlParamUtils.appendParam(url, "softid", softId);
		UrlParamUtils.appendParam(url, "branch", "smarthome");

		return url.toString();
	}

	/**
	 * Splits on '.', keeping empty parts between adjacent dots and dropping a trailing empty part;
	 * for example, "1..2." gives ["1","","2"].
	 */
	private static List splitVersion(String version) {
		List versions = new ArrayList();
		char[] versionChars = version.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int jj = 0; jj < versionChars.length; jj++) {
			if ('.' == versionChars[jj]) {
				versions.add(buffer.toString());
				buffer = new StringBuffer();
				continue;
			}
			buffer.append(versionChars[jj]);
		}
		if (buffer.length() > 0)
			versions.add(buffer.toString());
		return versions;
	}

	/**
	 * True only when newVer is numerically greater. A leading v or V is dropped from each value,
	 * then parts are compared left to right. For example, "2.10" against a current "2.9" gives 10
	 * > 9, so true; "2.1.1" against "2.1" is true because of the longer equal prefix; "2.1"
	 * against "2.1.0" is false. Any non-numeric or empty part throws, the exception is printed,
	 * and the result is false.
	 */
	public static boolean isNewerVersion(String newVer, String currentVer) {
		boolean result = false;
		if(currentVer.toLowerCase().startsWith("v")){
			currentVer = currentVer.substring(1,currentVer.length());
		}
		if(newVer.toLowerCase().startsWith("v")){
			newVer = newVer.substring(1,newVer.length());
		}
		if (currentVer != null && newVer != null) {
			if ((currentVer.trim().length() == 0)
					|| (newVer.trim().length() == 0))
				return false;
			try {
				List currentList = splitVersion(currentVer.trim());
				List newList = splitVersion(newVer.trim());
				for (int i = 0; i < currentList.size(); i++) {
					if (i > newList.size() - 1) {
						return false;
					}
					int a = Integer.parseInt(((String) currentList.get(i))
							.trim());
					int b = Integer.parseInt(((String) newList.get(i)).trim());
					if (a < b) {
						return true;
					}

					if (a > b) {
						return false;
					}
				}
				if (currentList.size() < newList.size())
					result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
