/*
 * Writes an info-level log line made of the message followed by the number.
 */
package com.nd.android.smarthome.webconnect;

import android.util.Log;

public final class BehaviorLogger {
	private static boolean debug = false;

	public static void log(int value, String info) {
		Log.i("BehaviorFactory", info + value);
	}
}
