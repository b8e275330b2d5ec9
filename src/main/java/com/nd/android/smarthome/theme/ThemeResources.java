package com.nd.android.smarthome.theme;

/**
 * 主题预览资源表
 *
 */
public final class ThemeResources {
    /**
     * 数据
     */
    private static String[] resourceEntry = { "theme_preview_lock", "res/drawable-hdpi/theme_preview_lock.a" };
    
    /**
     * 转换表
     */
    public static final String[][] resourceTable = {
        ThemeResources.resourceEntry,
    };
}
