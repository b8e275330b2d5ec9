/*
 * Horizontal paged grid of system switches such as Wi-Fi, Bluetooth, GPS and ringer mode, with one
 * text view per SwitchConfig keyed by its id. A click toggles the setting through SystemSwitchUtil
 * or opens a settings screen, and a long click opens the related system settings page. While the
 * view is attached, a ToggleStateReceiver and a shared-preference listener call refreshIcon, so
 * each label's top icon follows the current state. itemViews, filled by getItemView, is the shared
 * lookup that lets those callbacks find the view for a key.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.SystemSwitchUtil;
import com.nd.android.smarthome.model.SwitchConfig;
import com.nd.android.smarthome.ui.view.SmartHorizonViewGroup;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.util.HashMap;
import java.util.Map;

public class SmartQuickToggleView extends SmartHorizonViewGroup implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * GPS state that refreshIcon uses when the isGPSOn preference is unset; it is captured once in
     * initViews.
     */
    private boolean gpsDefault;
    private ToggleStateReceiver stateReceiver = new ToggleStateReceiver(this);
    /**
     * Maps each switch key, boxed as Integer, to its text view; it holds only the views built by
     * getItemView.
     */
    private Map itemViews;

    public SmartQuickToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartQuickToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the top compound drawable of the view for id with the icon for the current system
     * state, and does nothing when the map is missing or has no view for id.
     */
    void refreshIcon(int id) {
        Drawable icon = null;

        if (itemViews != null && itemViews.get(id) != null) {
            Drawable old = ((TextView) itemViews.get(id)).getCompoundDrawables()[1];
            if (old != null) {
                // Clearing the callback detaches the old drawable from the view before it is
                // replaced.
                old.setCallback(null);
            }
        } else {
            return;
        }

        switch (id) {
        case R.id.sw_item_airplane:
            icon = SystemSwitchUtil.isAirplaneModeOn(mContext)
                    ? mContext.getResources().getDrawable(R.drawable.ic_switch_airplane_on)
                    : mContext.getResources().getDrawable(R.drawable.ic_switch_airplane_off);

            break;
        case R.id.sw_item_ring_mode:
            // A normal ringer shows the vibrate-off image, silent shows the silent image, and any
            // other mode, such as vibrate, shows the vibrate-on image.
            icon = SystemSwitchUtil.getRingerMode(mContext) == AudioManager.RINGER_MODE_NORMAL ? mContext.getResources().getDrawable(
                    R.drawable.ic_switch_vibrate_off) : (SystemSwitchUtil.getRingerMode(mContext) == AudioManager.RINGER_MODE_SILENT ? mContext
                    .getResources().getDrawable(R.drawable.ic_switch_cilent_on)
                    : mContext.getResources().getDrawable(R.drawable.ic_switch_vibrate_on));
            break;
        case R.id.sw_item_grayity:
            icon = SystemSwitchUtil.isAutoRotateEnabled(mContext) ? mContext.getResources().getDrawable(R.drawable.ic_switch_gravity_on)
                    : mContext.getResources().getDrawable(R.drawable.ic_switch_gravity_off);

            break;
        case R.id.sw_item_brightness:
            icon = SystemSwitchUtil.isBrightnessHigh(mContext) ? mContext.getResources().getDrawable(R.drawable.ic_switch_brightness_on) : mContext
                    .getResources().getDrawable(R.drawable.ic_switch_brightness_off);

            break;
        case R.id.sw_item_wifi:
            icon = SystemSwitchUtil.isWifiEnabled(mContext) ? (mContext.getResources().getDrawable(R.drawable.ic_switch_wifi_on)) : (mContext
                    .getResources().getDrawable(R.drawable.ic_switch_wifi_off));

            break;
        case R.id.sw_item_bluetooth:
            icon = SystemSwitchUtil.isBluetoothEnabled() ? (mContext.getResources().getDrawable(R.drawable.ic_switch_bluetooth_on)) : (mContext
                    .getResources().getDrawable(R.drawable.ic_switch_bluetooth_off));

            break;
        case R.id.sw_item_gps:
            // GPS state comes from the isGPSOn preference and falls back to gpsDefault.
            icon = SystemSwitchUtil.getPrefs(mContext).getBoolean("isGPSOn", gpsDefault) ? (mContext.getResources()
                    .getDrawable(R.drawable.ic_switch_gps_on)) : (mContext.getResources().getDrawable(R.drawable.ic_switch_gps_off));

            break;
        case R.id.sw_item_sync:
            icon = SystemSwitchUtil.isAutoSyncEnabled() ? (mContext.getResources().getDrawable(R.drawable.ic_switch_sync_on)) : (mContext
                    .getResources().getDrawable(R.drawable.ic_switch_sync_off));

            break;
        case R.id.sw_item_data_conn:
            icon = SystemSwitchUtil.isMobileDataConnected(mContext) ? (mContext.getResources().getDrawable(R.drawable.ic_switch_edge_on)) : (mContext
                    .getResources().getDrawable(R.drawable.ic_switch_edge_off));

            break;
        case R.id.sw_item_autolockscreen:
            icon = SystemSwitchUtil.isAutoLockScreenEnabled(mContext) ? (mContext.getResources().getDrawable(R.drawable.ic_switch_autolock_on))
                    : (mContext.getResources().getDrawable(R.drawable.ic_switch_autolock_off));

            break;
        // An id with no case leaves icon null, which clears the top drawable.
        default:
            break;
        }

        ((TextView) itemViews.get(id)).setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    @Override
    protected final void initViews(Context context) {
        gpsDefault = SystemSwitchUtil.isGpsEnabled(context);
        itemViews = new HashMap();
        Resources res = context.getResources();
        topOffset = res.getDimensionPixelSize(R.dimen.quick_size_others_padding);
    }

    @Override
    protected final View getItemView(int position) {
        // position indexes items, whose entries must be SwitchConfig; config.value is a string
        // resource shown as the label.
        SwitchConfig config = (SwitchConfig) items.get(position);
        TextView text = new TextView(mContext);
        text.setText(mContext.getResources().getString(config.value));
        text.setGravity(Gravity.CENTER);
        text.setTag(Integer.valueOf(config.key));
        text.setOnClickListener(this);
        text.setOnLongClickListener(this);
        // The view must be in itemViews before refreshIcon runs, because refreshIcon returns early
        // for unknown keys; a second config with the same key replaces the first view in the map.
        itemViews.put(config.key, text);

        refreshIcon(config.key);

        return text;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each action here has a branch in ToggleStateReceiver that maps it to one switch id.
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        mContext.registerReceiver(stateReceiver, filter);

        // Brightness, GPS, auto-lock and auto-rotate are refreshed through preference changes
        // rather than broadcasts.
        SystemSwitchUtil.getPrefs(mContext).registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // The tag is the SwitchConfig key set in getItemView.
        int key = ((Integer) v.getTag()).intValue();

        switch (key) {
        case R.id.sw_item_airplane:
            SystemSwitchUtil.toggleAirplaneMode(mContext);
            break;
        case R.id.sw_item_ring_mode:
            SystemSwitchUtil.toggleRingerMode(mContext);
            break;
        case R.id.sw_item_grayity:
            SystemSwitchUtil.toggleAutoRotate(mContext);
            break;
        case R.id.sw_item_brightness:
            // Brightness and data connection open a settings screen instead of toggling directly.
            SystemSwitchUtil.openBrightnessSettings(mContext);
            break;
        case R.id.sw_item_wifi:
            SystemSwitchUtil.toggleWifi(mContext);
            break;
        case R.id.sw_item_bluetooth:
            SystemSwitchUtil.toggleBluetooth(mContext);
            break;
        case R.id.sw_item_gps:
            SystemSwitchUtil.toggleGps(mContext);
            break;
        case R.id.sw_item_sync:
            SystemSwitchUtil.toggleAutoSync(mContext);
            break;
        case R.id.sw_item_data_conn:
            mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            break;
        case R.id.sw_item_autolockscreen:
            SystemSwitchUtil.toggleAutoLockScreen(mContext);
            break;
        default:
            break;
        }

        // Every click is logged with code 4001, including keys with no case.
        BehaviorLogger.log(4001, null);
    }

    @Override
    protected void onDetachedFromWindow() {

        Log.i("SmartQuickToggleView", "onDetachedFromWindow");
        super.onDetachedFromWindow();

        // This pairs with the registration in onAttachedToWindow; Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(stateReceiver);

        SystemSwitchUtil.getPrefs(mContext).unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public boolean onLongClick(View v) {
        int key = ((Integer) v.getTag()).intValue();

        switch (key) {
        // Airplane, Wi-Fi, Bluetooth and data connection all open the wireless settings screen.
        case R.id.sw_item_airplane:
        case R.id.sw_item_wifi:
        case R.id.sw_item_bluetooth:
        case R.id.sw_item_data_conn:
            mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            break;
        case R.id.sw_item_ring_mode:
            mContext.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
            break;
        case R.id.sw_item_grayity:
        case R.id.sw_item_brightness:
            mContext.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
            break;
        case R.id.sw_item_gps:
            mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            break;
        case R.id.sw_item_sync:
            mContext.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
            break;
        // Auto-lock has no case here, so a long press on it opens nothing but is still logged with
        // code 4002 and consumed.
        default:
            break;
        }
        BehaviorLogger.log(4002, null);
        return true;

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only these four preference keys trigger a refresh; any other key is ignored.
        if ("brightness".equals(key)) {
            refreshIcon(R.id.sw_item_brightness);
        } else if ("isGPSOn".equals(key)) {
            refreshIcon(R.id.sw_item_gps);
        } else if ("autoLockScreen".equals(key)) {
            refreshIcon(R.id.sw_item_autolockscreen);
        } else if ("autoRotate".equals(key)) {
            refreshIcon(R.id.sw_item_grayity);
        }
    }
}
