package com.nd.android.smarthome.launcher;

/**
 * The locale, mcc and mnc that the launcher stores in launcher.preferences on each start.
 */
final class LocaleConfiguration {
	String locale;
	int mcc = -1;
	int mnc = -1;
}
