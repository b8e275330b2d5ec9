package com.nd.android.smarthome.utils.net;

/**
 * Query parameters appended to a URL being built.
 */
public final class UrlParamUtils {

	private UrlParamUtils() {
	}

	/** Appends "?key=value" or "&key=value", unless the URL already holds the key. */
	public static void appendParam(StringBuffer url, String key, String value) {
		if (url.indexOf("?" + key + "=") != -1 || url.indexOf("&" + key + "=") != -1) {
			return;
		}
		url.append(url.indexOf("?") == -1 ? "?" : "&").append(key).append("=").append(value);
	}
}
