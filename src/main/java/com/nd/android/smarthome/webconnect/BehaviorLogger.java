package com.nd.android.smarthome.webconnect;

import android.util.Log;

public final class BehaviorLogger {
	private static boolean bebug = false;

	public static void log(int value, String sppend_info) {
		Log.i("BehaviorFactory", sppend_info + value);
	}
}
