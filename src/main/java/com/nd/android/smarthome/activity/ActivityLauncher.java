/*
 * Starts an intent meant to open an app market without letting a failure crash the caller. When no
 * activity can handle the intent, the user sees a tip dialog whose confirm button only closes it.
 * Any other exception is just logged with its message.
 */
package com.nd.android.smarthome.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;

public final class ActivityLauncher {

    public static void startMarketActivity(final Context context,
            final Intent intent) {
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.common_tip)
                    .setMessage(
                            context.getResources().getText(
                                    R.string.no_market_title))
                    .setPositiveButton(R.string.common_button_confirm,
                            new EmptyClickListener()).create().show();
        } catch (final Exception e) {
            Log.e("ActivityLauncher", "startMarketActivity Exception: "
                    + e.getMessage());
        }
    }
}
