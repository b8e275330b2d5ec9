/*
 * Holds request URL templates for the wallpaper and live wallpaper catalogues, plus the local
 * cache folders. Each template takes the host as its first %s and ends with the app channel,
 * appended when the class loads; the folders are likewise built from the app root folder. These
 * values are fixed on first class load, so later changes to those AppEnvironment fields are not
 * seen.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * After the host, the argument order differs: the Pic.ashx templates take the page index and then
 * the page size, with CATEGORY_URL_FORMAT taking the category code before them, while the
 * soft.ashx templates take the page size and then the page index. The rank templates add a month
 * and the search templates a keyword as the last argument, which String.format inserts without URL
 * encoding. For example, page 3 of code 14 fills CATEGORY_URL_FORMAT with the host, 14, 3 and 20.
 */
public final class WallpaperUrls {
    
    /** 壁纸分类入口 */
    public static final String CATEGORY_URL_FORMAT =
        "http://%s/Pic.ashx?mt=4&Resolution=960*800&st=%s&mo=2&pi=%s&pz=%s&imei=" + AppEnvironment.appChannel;
    
    /** 热门收藏壁纸入口 */
    public static final String POPULAR_FAV_URL_FORMAT =
        "http://%s/Pic.ashx/PopularFav?mt=4&Resolution=960*800&mo=2&pi=%s&pz=%s&imei=" + AppEnvironment.appChannel;
    
    /** 壁纸列表入口（st=14） */
    public static final String NEW_URL_FORMAT =
        "http://%s/Pic.ashx?mt=4&Resolution=960*800&st=14&mo=2&pi=%s&pz=%s&imei=" + AppEnvironment.appChannel;
    
    /** 壁纸列表入口（st=12） */
    public static final String TOPIC_URL_FORMAT =
        "http://%s/Pic.ashx?mt=4&Resolution=960*800&st=12&mo=2&pi=%s&pz=%s&imei=" + AppEnvironment.appChannel;
    
    /** 壁纸排行入口 */
    public static final String RANK_URL_FORMAT =
        "http://%s/Pic.ashx/PicRank?mt=4&Resolution=960*800&mo=2&pi=%s&pz=%s&month=%s&imei="
            + AppEnvironment.appChannel;
    
    /** 壁纸搜索入口 */
    public static final String SEARCH_URL_FORMAT =
        "http://%s/Pic.ashx/SearchPic?mt=4&Resolution=960*800&mo=2&st=4&pi=%s&ps=%s&keyword=%s&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面入口（st=3） */
    public static final String DYNAMIC_ST3_URL_FORMAT =
        "http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=3&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面入口 */
    public static final String DYNAMIC_URL_FORMAT =
        "http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面入口（st=5） */
    public static final String DYNAMIC_ST5_URL_FORMAT =
        "http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=5&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 热门收藏动态桌面入口 */
    public static final String POPULAR_SOFT_URL_FORMAT =
        "http://%s/soft.ashx/PopularSoft?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面入口（st=12） */
    public static final String DYNAMIC_ST12_URL_FORMAT =
        "http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=12&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面入口（st=11） */
    public static final String DYNAMIC_ST11_URL_FORMAT =
        "http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=11&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面排行入口 */
    public static final String SOFT_RANK_URL_FORMAT =
        "http://%s/soft.ashx/SoftRank?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&month=%s&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    /** 动态桌面搜索入口 */
    public static final String SOFT_SEARCH_URL_FORMAT =
        "http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&keyword=%s&branch=smarthome&imei="
            + AppEnvironment.appChannel;
    
    // 缩略图本地缓存位置
    public static final String THUMB_CACHE_DIR = AppEnvironment.rootDir + "/.cache/wpcache/wpthumb/";
    
    // 真实图本地缓存位置
    public static final String REAL_CACHE_DIR = AppEnvironment.rootDir + "/.cache/wpcache/wpreal/";
    
    // 动态壁纸预览图本地缓存位置
    public static final String LIVE_PREVIEW_CACHE_DIR = AppEnvironment.rootDir + "/.cache/wpcache/livewppreview/";
    
}
