package com.nd.android.smarthome.activity.systemswitch;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.nd.android.moborobo.launcher.R;

/**
 * Refreshes the switcher's icons when the system state changes.
 */
final class SwitchReceiver extends BroadcastReceiver {

	/**
	 * the ref of the system swither
	 */
	private SystemSwitcher switcher;

	/**
	 * Creates a receiver for the given switcher
	 *
	 * @param switcher the switcher whose icons are refreshed
	 */
	SwitchReceiver(final SystemSwitcher switcher) {
		super();
		// The receiver keeps a reference to the activity, so it must be unregistered when the
		// activity is destroyed.
		this.switcher = switcher;
	}

	/**
	 * Fires every time broadcast intents are received
	 *
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Only the six actions in SystemSwitcher's filter are expected. Each maps to one icon id.
		int id = 0;
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			id = R.id.sw_item_wifi_icon;
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			id = R.id.sw_item_bluetooth_icon;
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			id = R.id.sw_item_data_conn_icon;
		} else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
			id = R.id.sw_item_ring_mode_icon;
		} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
			id = R.id.sw_item_airplane_icon;
		} else if ("com.android.sync.SYNC_CONN_STATUS_CHANGED".equals(action)) {
			id = R.id.sw_item_sync_icon;
		}
		// refreshIcon reads the current state itself, so intent extras are not needed here.
		switcher.refreshIcon(id);
	}

}
