/*
 * Lists the quick-toggle switches as two arrays matched by index, so SWITCH_ITEM_IDS[i] is titled
 * by SWITCH_TITLE_IDS[i]. Both hold ten entries and must change together. Each instance holds an
 * int key and value for one switch setting.
 */
package com.nd.android.smarthome.model;

import com.nd.android.moborobo.launcher.R;

/**
 * 系统设置开关Item控制数据模型
 *
 */
public final class SwitchConfig 
{
    // 一键开关项ID
    public static final int[] SWITCH_ITEM_IDS = {
        R.id.sw_item_airplane,
        R.id.sw_item_wifi,
        R.id.sw_item_grayity,
        R.id.sw_item_ring_mode,
        R.id.sw_item_bluetooth,
        R.id.sw_item_gps,
        R.id.sw_item_brightness,
        R.id.sw_item_data_conn,
        R.id.sw_item_autolockscreen,
        R.id.sw_item_sync
    };

    // 一键开关项标题
    public static final int[] SWITCH_TITLE_IDS = {
        R.string.sys_airplane_mode,
        R.string.sys_wifi,
        R.string.sys_autorotate,
        R.string.sys_ring_mode,
        R.string.sys_bluetooth,
        R.string.sys_gps,
        R.string.sys_brightness,
        R.string.sys_data_connection,
        R.string.sys_autolockscreen,
        R.string.sys_auto_sync
    };
    
    /**
     * Nothing shown here ties key to an index into the arrays.
     */
    public int key;
    public int value;

    public SwitchConfig()
    {
        
    }
    
    public SwitchConfig(int key, int value)
    {
        this.key = key;
        this.value = value;
    }
}
