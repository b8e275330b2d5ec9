/*
 * Shows a panel of system switches, each a tappable view with a matching status icon. A tap passes
 * the change to a SystemSwitchUtil toggle, and a long press opens the matching system settings
 * screen. refreshIcon redraws an icon from the live state. It is fed by two sources: system
 * broadcasts routed through SwitchReceiver, and changes to SystemSwitchUtil's preferences for the
 * switches the broadcasts do not report. Every icon is drawn once in onCreate before both
 * listeners are registered, and onDestroy unregisters both.
 */
package com.nd.android.smarthome.activity.systemswitch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.SystemSwitchUtil;

/**
 * The receiver field is built with this instance during construction, but it only calls back once
 * onCreate has registered it.
 */
public class SystemSwitcher extends Activity implements OnSharedPreferenceChangeListener, OnClickListener,
		OnLongClickListener {

	/**
	 * context in the activity
	 */
	private Context context;

	/**
	 * a broadcast receiver on the system state changed
	 */
	private SwitchReceiver receiver = new SwitchReceiver(this);

	/**
	 * all ids of the switches
	 */
	private final int[] switchIds = new int[] {
			R.id.sw_item_wifi,
			R.id.sw_item_bluetooth,
			R.id.sw_item_gps,
			R.id.sw_item_data_conn,
			R.id.sw_item_brightness,
			R.id.sw_item_sync,
			R.id.sw_item_airplane,
			R.id.sw_item_ring_mode,
			R.id.sw_item_autolockscreen,
			R.id.sw_item_grayity };

	/**
	 * all ids of the icons
	 */
	private final int[] iconIds = new int[] {
			R.id.sw_item_wifi_icon,
			R.id.sw_item_bluetooth_icon,
			R.id.sw_item_gps_icon,
			R.id.sw_item_data_conn_icon,
			R.id.sw_item_brightness_icon,
			R.id.sw_item_sync_icon,
			R.id.sw_item_airplane_icon,
			R.id.sw_item_ring_mode_icon,
			R.id.sw_item_autolockscreen_icon,
			R.id.sw_item_grayity_icon };

	/**
	 * GPS state read when the activity is created; used when no GPS state is stored in the preferences.
	 */
	private boolean gpsOn = false;

	/**
	 * set the status icon for a view
	 *
	 * @param id The view's resource id to update
	 */
	final void refreshIcon(int id) {
		// The id must name an ImageView in the current layout, because findViewById returns null
		// for any other id.
		Drawable oldDrawable = ((ImageView) findViewById(id)).getDrawable();
		if (oldDrawable != null) {
			// disassociate the drawable from any views
			oldDrawable.setCallback(null);
		}
		Drawable d = null;
		// Each case reads the current state of one setting and picks its on or off drawable; ids
		// with no case fall to default.
		switch (id) {
			// WiFi
			case R.id.sw_item_wifi_icon:
				d =
						(SystemSwitchUtil.isWifiEnabled(context) ? context.getResources().getDrawable(
								R.drawable.ic_switch_wifi_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_wifi_off));
				break;
			// Bluetooth
			case R.id.sw_item_bluetooth_icon:
				d =
						(SystemSwitchUtil.isBluetoothEnabled() ? context.getResources().getDrawable(
								R.drawable.ic_switch_bluetooth_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_bluetooth_off));
				break;
			// GPS
			case R.id.sw_item_gps_icon:
				// No broadcast covers GPS, so its state comes from the "isGPSOn" preference,
				// falling back to the gpsOn value sampled in onCreate when the key is absent.
				d =
						((SystemSwitchUtil.getPrefs(context).getBoolean("isGPSOn", gpsOn)) ? context
								.getResources().getDrawable(R.drawable.ic_switch_gps_on) : context.getResources()
								.getDrawable(R.drawable.ic_switch_gps_off));
				break;
			// Brightness
			case R.id.sw_item_brightness_icon:
				d =
						(SystemSwitchUtil.isBrightnessHigh(context) ? context.getResources().getDrawable(
								R.drawable.ic_switch_brightness_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_brightness_off));
				break;
			// data connection
			case R.id.sw_item_data_conn_icon:
				d =
						(SystemSwitchUtil.isMobileDataConnected(context) ? context.getResources().getDrawable(
								R.drawable.ic_switch_edge_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_edge_off));
				break;
			// ring mode
			case R.id.sw_item_ring_mode_icon:
				// There are three outcomes: normal shows the vibrate-off icon, silent shows the
				// silent icon, and any other mode, such as vibrate, shows the vibrate-on icon.
				d =
						(SystemSwitchUtil.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL ? context
								.getResources().getDrawable(R.drawable.ic_switch_vibrate_off)
								: (SystemSwitchUtil.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT ? context
										.getResources().getDrawable(R.drawable.ic_switch_cilent_on) : context
										.getResources().getDrawable(R.drawable.ic_switch_vibrate_on)));
				break;
			// airplane
			case R.id.sw_item_airplane_icon:
				d =
						(SystemSwitchUtil.isAirplaneModeOn(context) ? context.getResources().getDrawable(
								R.drawable.ic_switch_airplane_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_airplane_off));
				break;
			// data sync
			case R.id.sw_item_sync_icon:
				d =
						(SystemSwitchUtil.isAutoSyncEnabled() ? context.getResources().getDrawable(
								R.drawable.ic_switch_sync_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_sync_off));
				break;
			// gravity
			case R.id.sw_item_grayity_icon:
				d =
						(SystemSwitchUtil.isAutoRotateEnabled(context) ? context.getResources().getDrawable(
								R.drawable.ic_switch_gravity_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_gravity_off));
				break;
			// auto lock
			case R.id.sw_item_autolockscreen_icon:
				d =
						(SystemSwitchUtil.isAutoLockScreenEnabled(context) ? context.getResources().getDrawable(
								R.drawable.ic_switch_autolock_on)
								: context.getResources().getDrawable(R.drawable.ic_switch_autolock_off));
				break;
			// An unmatched id leaves d null, which clears the image.
			default:
				d = null;
		}
		// show the new status icon
		((ImageView) findViewById(id)).setImageDrawable(d);
	}

	/**
	 * Only runs the toggle and does not redraw the icon; the new state appears when the receiver
	 * or the preference listener calls refreshIcon.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Every id in switchIds has a case here, and any other id is ignored.
		switch (id) {
			case R.id.sw_item_wifi:
				SystemSwitchUtil.toggleWifi(context);
				break;
			case R.id.sw_item_bluetooth:
				SystemSwitchUtil.toggleBluetooth(context);
				break;
			case R.id.sw_item_gps:
				SystemSwitchUtil.toggleGps(context);
				break;
			case R.id.sw_item_data_conn:
				SystemSwitchUtil.toggleMobileData(context);
				break;
			case R.id.sw_item_brightness:
				SystemSwitchUtil.openBrightnessSettings(context);
				break;
			case R.id.sw_item_ring_mode:
				SystemSwitchUtil.toggleRingerMode(context);
				break;
			case R.id.sw_item_sync:
				SystemSwitchUtil.toggleAutoSync(context);
				break;
			case R.id.sw_item_airplane:
				SystemSwitchUtil.toggleAirplaneMode(context);
				break;
			case R.id.sw_item_grayity:
				SystemSwitchUtil.toggleAutoRotate(context);
				break;
			case R.id.sw_item_autolockscreen:
				SystemSwitchUtil.toggleAutoLockScreen(context);
				break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switcher_activity);
		// context must be set before refreshIcon or any SystemSwitchUtil call below, because they
		// all read it.
		context = this;
		// Sampled before the icon loop so that the GPS icon has its fallback value ready.
		gpsOn = SystemSwitchUtil.isGpsEnabled(context);

		// Listeners go on the container views in switchIds, not on the icons, so v.getId() in
		// onClick and onLongClick is always a switch id.
		for (int i = 0; i < switchIds.length; i++) {
			findViewById(switchIds[i]).setOnClickListener(this);
			findViewById(switchIds[i]).setOnLongClickListener(this);
		}
		// first establish the icon status when the activity is started
		for (int i = 0; i < iconIds.length; i++) {
			// Draws every icon once before any listener is registered, so the panel opens showing
			// the current state.
			refreshIcon(iconIds[i]);
		}
		// Covers the keys that no broadcast reports: brightness, isGPSOn, autoLockScreen and
		// autoRotate.
		SystemSwitchUtil.getPrefs(context).registerOnSharedPreferenceChangeListener(this);
		// register a broadcast receiver on the system state changing
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// These actions match SwitchReceiver's checks one for one, so each broadcast maps to an
		// icon id.
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
		// Registered on the activity, so it must be unregistered in onDestroy or the receiver
		// outlives the activity.
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Called when the activity is terminated.
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so that preference writes no longer call refreshIcon on a destroyed
		// activity.
		SystemSwitchUtil.getPrefs(context).unregisterOnSharedPreferenceChangeListener(this);
		// Must pair with the registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws.
		context.unregisterReceiver(receiver);
	}

	/**
	 * Fire the `settings` or `control panle` associated with the long-clicked switch
	 *
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// The wireless, Bluetooth, data and airplane switches share the wireless settings screen;
		// auto lock has no case, so a long press on it opens nothing but is still consumed.
		switch (v.getId()) {
			case R.id.sw_item_wifi:
			case R.id.sw_item_bluetooth:
			case R.id.sw_item_data_conn:
			case R.id.sw_item_airplane:
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				break;
			case R.id.sw_item_ring_mode:
				startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
				break;
			case R.id.sw_item_brightness:
			case R.id.sw_item_grayity:
				startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
				break;
			case R.id.sw_item_sync:
				startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
				break;
			case R.id.sw_item_gps:
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				break;
		}
		// Consumed, so the release after a long press does not toggle the switch as well.
		return true;
	}

	/**
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences,
	 *      String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		int resid;
		// Only these four keys map to icons; any other key returns early without a redraw.
		if ("brightness".equals(key)) {
			resid = R.id.sw_item_brightness_icon;
		} else if ("isGPSOn".equals(key)) {
			resid = R.id.sw_item_gps_icon;
		} else if ("autoLockScreen".equals(key)) {
			resid = R.id.sw_item_autolockscreen_icon;
		} else if ("autoRotate".equals(key)) {
			resid = R.id.sw_item_grayity_icon;
		} else {
			return;
		}
		refreshIcon(resid);
	}
}
