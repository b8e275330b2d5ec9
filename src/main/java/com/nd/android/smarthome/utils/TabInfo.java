package com.nd.android.smarthome.utils;

/**
 * One month tab of the shop rankings: the text shown and the month code sent as "month".
 */
public final class TabInfo {

	public String label;

	public String value;

	public TabInfo(String label, String value) {
		this.label = label;
		this.value = value;
	}
}
