/*
 * Broadcast receiver that maps each state-change action registered by SmartQuickToggleView to the
 * matching switch id and asks the view to refresh that icon.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.nd.android.moborobo.launcher.R;

final class ToggleStateReceiver extends BroadcastReceiver {
    private SmartQuickToggleView toggleView;

    ToggleStateReceiver(SmartQuickToggleView toggleview) {
        this.toggleView = toggleview;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An action that matches no branch leaves key at 0, which refreshIcon acts on only if
        // getItemView stored a view under 0.
        int key = 0;
        String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            key = R.id.sw_item_wifi;
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            key = R.id.sw_item_bluetooth;
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // A connectivity change refreshes only the data connection item.
            key = R.id.sw_item_data_conn;
        } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
            key = R.id.sw_item_ring_mode;
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
            key = R.id.sw_item_airplane;
        } else if ("com.android.sync.SYNC_CONN_STATUS_CHANGED".equals(action)) {
            // The sync action is matched as a plain string rather than a platform constant.
            key = R.id.sw_item_sync;
        }

        toggleView.refreshIcon(key);
    }
}
