/*
 * Shows ten system switches; each is an item view with an icon view listed at the same index in
 * two parallel arrays. A click calls the matching SystemSettingsUtils toggle, and a long click
 * opens the related system settings screen. updateIcon redraws an icon from the current state: all
 * icons at once in onCreate, and one at a time when one of four preference keys changes. Between
 * onCreate and onDestroy the activity also keeps a preference listener and a broadcast receiver
 * registered for Wi-Fi, Bluetooth, connectivity, ringer, airplane and sync changes.
 */
package com.nd.android.moborobo.home.activity.systemswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.nd.android.moborobo.home.data.SystemSettingsUtils;
import com.nd.android.moborobo.launcher.R;

/**
 * 系统开关设置控制
 */
public class SystemSwitcher extends Activity implements OnSharedPreferenceChangeListener, OnClickListener, OnLongClickListener {

    /**
     * Set to this activity in onCreate; every settings call goes through it, so no method here may
     * be called before onCreate.
     */
    private Context context;

    /**
     * Built with the activity at construction, registered in onCreate and unregistered in
     * onDestroy.
     */
    private SystemStateReceiver stateReceiver = new SystemStateReceiver(this);

    /**
     * Clickable item views; their order must match switchIconIds, and the index comments match
     * those in onClick and onLongClick.
     */
    private final int[] switchItemIds = new int[]{
            R.id.sw_item_wifi,// 0
            R.id.sw_item_bluetooth,// 1
            R.id.sw_item_gps,// 2
            R.id.sw_item_data_conn,// 3
            R.id.sw_item_brightness,// 4
            R.id.sw_item_sync,// 5
            R.id.sw_item_airplane,// 6
            R.id.sw_item_ring_mode,// 7
            R.id.sw_item_autolockscreen,// 8
            R.id.sw_item_grayity// 9
    };

    private final int[] switchIconIds = new int[]{
            R.id.sw_item_wifi_icon,
            R.id.sw_item_bluetooth_icon,
            R.id.sw_item_gps_icon,
            R.id.sw_item_data_conn_icon,
            R.id.sw_item_brightness_icon,
            R.id.sw_item_sync_icon,
            R.id.sw_item_airplane_icon,
            R.id.sw_item_ring_mode_icon,
            R.id.sw_item_autolockscreen_icon,
            R.id.sw_item_grayity_icon
    };

    /**
     * Set from isGpsOn in onCreate and used only as the default when the "isGPSOn" preference is
     * missing.
     */
    private boolean gpsEnabled = false;

    /**
     * Takes an icon view id, not an item id, reads that switch's current state and shows the
     * matching on or off drawable. An id with no case leaves dest null, so the view is left with
     * no image.
     */
    final void updateIcon(int id) {
        Drawable d = ((ImageView) this.findViewById(id)).getDrawable();

        if (d != null) {
            // The old drawable's callback is cleared so it stops referring back to the view once
            // it is replaced.
            d.setCallback(null);
        }

        Drawable dest = null;

        switch (id) {
            case R.id.sw_item_wifi_icon:
                if (!SystemSettingsUtils.isWifiOn(context)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_wifi_off);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_wifi_on);
                }
                break;

            case R.id.sw_item_bluetooth_icon:
                if (!SystemSettingsUtils.isBluetoothOn()) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_bluetooth_off);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_bluetooth_on);
                }
                break;

            case R.id.sw_item_gps_icon:
                // GPS state is read from the stored "isGPSOn" flag rather than queried, falling
                // back to gpsEnabled.
                if (!SystemSettingsUtils.getPreferences(context).getBoolean("isGPSOn", gpsEnabled)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_gps_off);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_gps_on);
                }
                break;

            case R.id.sw_item_data_conn_icon:
                if (SystemSettingsUtils.isDataConnectionOn(context)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_edge_on);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_edge_off);
                }
                break;

            case R.id.sw_item_brightness_icon:
                if (SystemSettingsUtils.isBrightnessOn(context)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_brightness_on);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_brightness_off);
                }
                break;

            case R.id.sw_item_sync_icon:
                if (SystemSettingsUtils.isSyncOn()) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_sync_on);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_sync_off);
                }
                break;

            case R.id.sw_item_airplane_icon:
                if (SystemSettingsUtils.isAirplaneModeOn(context)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_airplane_on);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_airplane_off);
                }
                break;
            case R.id.sw_item_ring_mode_icon:
                // Normal ringing shows the vibrate-off icon, silent shows the silent icon, and any
                // other mode, such as vibrate, shows the vibrate-on icon; the mode is read again
                // for the second test.
                if (SystemSettingsUtils.getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL)//普通模式
                {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_vibrate_off);
                } else if (SystemSettingsUtils.getRingerMode(context) == AudioManager.RINGER_MODE_SILENT)// 静音模式
                {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_cilent_on);
                } else //震动
                {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_vibrate_on);
                }
                break;

            case R.id.sw_item_autolockscreen_icon:
                if (SystemSettingsUtils.isAutoLockOn(context)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_autolock_on);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_autolock_off);
                }
                break;

            case R.id.sw_item_grayity_icon:
                if (SystemSettingsUtils.isAutoRotateOn(context)) {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_gravity_on);
                } else {
                    dest = context.getResources().getDrawable(R.drawable.ic_switch_gravity_off);
                }
                break;

            default:
                break;
        }

        ((ImageView) findViewById(id)).setImageDrawable(dest);
    }

    @Override
    public void onClick(View view) {
        // Only flips the setting; the icon is not redrawn here and waits for a later updateIcon
        // call.
        switch (view.getId()) {

            case R.id.sw_item_wifi:// 0
                SystemSettingsUtils.toggleWifi(context);
                break;

            case R.id.sw_item_bluetooth:// 1
                SystemSettingsUtils.toggleBluetooth(context);
                break;

            case R.id.sw_item_gps:// 2
                SystemSettingsUtils.toggleGps(context);
                break;

            case R.id.sw_item_data_conn:// 3
                SystemSettingsUtils.toggleDataConnection(context);
                break;

            case R.id.sw_item_brightness:// 4
                SystemSettingsUtils.toggleBrightness(context);
                break;

            case R.id.sw_item_sync:// 5
                SystemSettingsUtils.toggleSync(context);
                break;

            case R.id.sw_item_airplane:// 6
                SystemSettingsUtils.toggleAirplaneMode(context);
                break;

            case R.id.sw_item_ring_mode:// 7
                SystemSettingsUtils.toggleRingerMode(context);
                break;

            case R.id.sw_item_autolockscreen:// 8
                SystemSettingsUtils.toggleAutoLock(context);
                break;

            case R.id.sw_item_grayity:// 9
                SystemSettingsUtils.toggleAutoRotate(context);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.switcher_activity);

        context = this;

        // Read before the icons are drawn, since updateIcon uses it as the GPS default.
        gpsEnabled = SystemSettingsUtils.isGpsOn(context);

        // Each item gets this activity as both its click and its long-click listener.
        for (int i = 0; i < switchItemIds.length; i++) {
            findViewById(switchItemIds[i]).setOnClickListener(this);
            findViewById(switchItemIds[i]).setOnLongClickListener(this);
        }

        for (int i = 0; i < switchIconIds.length; i++) {
            updateIcon(switchIconIds[i]);
        }

        // Registered after the first icon pass, so through this listener only later changes to the
        // four watched keys redraw icons.
        SystemSettingsUtils.getPreferences(context).registerOnSharedPreferenceChangeListener(this);

        // Broadcast actions the state receiver is registered for, given as literal strings.
        IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");

        context.registerReceiver(stateReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both registrations made in onCreate are undone here; a receiver left registered would
        // outlive the activity.
        SystemSettingsUtils.getPreferences(context).unregisterOnSharedPreferenceChangeListener(this);

        context.unregisterReceiver(stateReceiver);
    }

    @Override
    public boolean onLongClick(View view) {
        // Always returns true, so a long press is consumed and no click follows; the auto-lock
        // item has no case, so its long press does nothing.
        switch (view.getId()) {

            case R.id.sw_item_wifi:// 0
            case R.id.sw_item_bluetooth:// 1
            case R.id.sw_item_data_conn:// 3
            case R.id.sw_item_airplane:// 6
                // 转到无线设置屏幕
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;

            case R.id.sw_item_gps:// 2
                // The GPS item opens location source settings rather than the wireless screen.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;

            case R.id.sw_item_brightness:// 4
            case R.id.sw_item_grayity:// 9
                // 转到 display 显示设置
                startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                break;

            case R.id.sw_item_sync:// 5
                startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
                break;

            case R.id.sw_item_ring_mode:// 7
                // 转到声音设置
                startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
                break;
        }

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {   // 更新icon
        // Maps four preference keys to their icon views; "brightness" is the key
        // BrightnessActivity writes after each change. Any other key returns without redrawing.
        int id = -1;

        if ("brightness".equals(key)) {
            id = R.id.sw_item_brightness_icon;
        } else if ("isGPSOn".equals(key)) {
            id = R.id.sw_item_gps_icon;
        } else if ("autoLockScreen".equals(key)) {
            id = R.id.sw_item_autolockscreen_icon;
        } else if ("autoRotate".equals(key)) {
            // grayity
            id = R.id.sw_item_grayity_icon;
        } else {
            return;
        }

        updateIcon(id);
    }

}
