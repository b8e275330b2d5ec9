/*
 * Exposes the first entry of SmartLabels.labelKeys as a shared default key.
 */
package com.nd.android.smarthome.pandabox.util;

import com.nd.android.smarthome.core2.SmartLabels;

public final class AppConstants {

	public static final String defaultKey = SmartLabels.labelKeys[0];
}
