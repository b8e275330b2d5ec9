/*
 * Runnable that, when GPS is off and the prompt is not suppressed, clears
 * SystemSwitchUtil.useLocationSettings, stores isGPSOn as false in its preferences, and opens the
 * system location settings screen. When GPS is on or suppressPrompt is true, it does nothing.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

final class GpsSettingsPrompt implements Runnable {

    private final Context context;
    private final boolean suppressPrompt;

    GpsSettingsPrompt(final Context context, final boolean suppressGpsPrompt) {
        this.context = context;
        this.suppressPrompt = suppressGpsPrompt;
    }

    public final void run() {
        if ((!SystemSwitchUtil.isGpsEnabled(context)) && (!suppressPrompt)) {
            SystemSwitchUtil.useLocationSettings = false;
            SystemSwitchUtil.getPrefs(context).edit().putBoolean("isGPSOn", false).commit();
            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        }
    }
}
