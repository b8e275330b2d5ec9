package com.nd.android.smarthome.utils;

import android.content.Context;

/**
 * 主题切换默认设置.
 */
public final class ThemeSettings {

    /**
     * 主题切换默认设置.
     * 
     * @param context
     *            上下文
     * @return <code>true</code>: 主题初始默认设置为是.
     */
    public static boolean isThemeSwitchOn(Context context) {
        // 默认开启
        return context.getSharedPreferences("application", Context.MODE_PRIVATE).getBoolean(
                "setting_theme_switch", true);
    }
}// end class
