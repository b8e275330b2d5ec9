/*
 * String.format templates for the theme shop's HTTP endpoints, plus cache directory paths. In
 * every template the first %s is the host, and the remaining %s slots are filled in the order they
 * appear in the query string. Each URL ends with the fixed spectfv value and an imei parameter
 * carrying AppEnvironment.appChannel. All fields are static and are initialized once when the
 * class loads, so AppEnvironment.appChannel and rootDir are read at that moment and later changes
 * to them are not seen.
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * Placeholder order after the host: the plain list URLs take ps then pi; themeSearchUrl takes kw,
 * ps, pi; monthRankUrl takes ps, pi, month; themeDetailUrl takes the theme id; sameThemeUrl takes
 * cid then id; themeCategoryUrl takes cid, ps, pi. The two count URLs, areaListUrl,
 * recommendedAreaListUrl, resourceDataUrl and hotSearchKeyUrl take only the host.
 */
public final class ThemeUrls {

	/**
	 * Rooted under AppEnvironment.rootDir, beside the thumbnail cache; the trailing separator lets
	 * a file name be appended directly.
	 */
	public static final String themeZoneLogoDir = AppEnvironment.rootDir + "/.cache/themecache/themezonelogo/";
	
	// get theme online articles count 获取在线主题的总数
	public static final String resCountUrl = "http://%s/theme.ashx/rescount?mt=4&tfv=40000&spectfv="
        + "40009"
        +"&imei="+AppEnvironment.appChannel;
	
	// get theme online articles count, themes only (onlytheme=1) 获取在线主题的总数(仅主题)
	public static final String resCountOnlyThemeUrl="http://%s/theme.ashx/resCount?" +
            "mt=4&tfv=40000&onlytheme=1&spectfv="
            + "40009"
            +"&imei="+AppEnvironment.appChannel;

    // theme list with st=16 and co=1
	public static final String themeListCoUrl="http://%s/theme.ashx?" +
            "mt=4&mo=2&st=16&co=1&spectfv="
            + "40009"
            +"&ps=%s&pi=%s&imei="+AppEnvironment.appChannel;

	// get themelist 获取在线主题的主题列表
	public static final String themeListUrl="http://%s/theme.ashx?" +
            "mt=4&mo=2&spectfv="
            + "40009"
            +"&ps=%s&pi=%s&imei="+AppEnvironment.appChannel;

	// themelist with st=10
	public static final String themeListSortedUrl="http://%s/theme.ashx?" +
            "mt=4&st=10&mo=2&spectfv="
            + "40009"
            +"&ps=%s&pi=%s&imei=" + AppEnvironment.appChannel;

	// popular favorite themelist
	public static final String popularFavUrl="http://%s/theme.ashx/PopularFav?" +
            "mt=4&mo=2&spectfv="
            + "40009"
            +"&ps=%s&pi=%s&imei="+AppEnvironment.appChannel;

	// themelist with st=9
	public static final String themeListStyleNineUrl="http://%s/theme.ashx?" +
            "mt=4&st=9&mo=0&spectfv="
            + "40009"
            +"&ps=%s&pi=%s&imei="+AppEnvironment.appChannel;

	// month rankings
	public static final String monthRankUrl="http://%s/theme.ashx/MonthRank?" +
            "mt=4&spectfv="
            + "40009"
            + "&ps=%s&pi=%s&month=%s&imei="
            + AppEnvironment.appChannel;

	// themelist with st=8
	public static final String themeListStyleEightUrl="http://%s/theme.ashx?" +
            "mt=4&st=8&mo=0&spectfv="
            + "40009"
            +"&ps=%s&pi=%s&imei="+AppEnvironment.appChannel;

	// the keyword of themes' search url 根据关键字(kw)搜索主题的搜索URL
	public static final String themeSearchUrl="http://%s/theme.ashx?" +
        "mt=4&mo=2&spectfv="
        +"40009"
        +"&kw=%s&ps=%s&pi=%s&imei="+AppEnvironment.appChannel;

	// get theme's detail 获取主题的详细信息
	public static final String themeDetailUrl="http://%s/theme.ashx/ThemeDetail?themeid=%s" +
            "&spectfv="
            +"40009"+"&imei="
            +AppEnvironment.appChannel;

	// get same theme's url
    // 获取同款主题Url(cid, id)
	public static final String sameThemeUrl="http://%s/theme.ashx/same?" +
            "mt=4&mo=2&spectfv="
            +"40009"+
            "&cid=%s&id=%s&imei="
            +AppEnvironment.appChannel;

	// area list url
	public static final String areaListUrl = "http://%s/theme.ashx/AreaList?" +
            "mt=4&spectfv="
            +"40009"+"&imei="
            +AppEnvironment.appChannel;
	/**
	 * Same request as areaListUrl with isRecommend=1 added, so only the host is formatted in.
	 */
	public static final String recommendedAreaListUrl = "http://%s/theme.ashx/AreaList?" +
            "mt=4&spectfv="
            +"40009"+"&isRecommend=1&imei="
            +AppEnvironment.appChannel;

	// area theme list by its tag id
	// 参数: 列表样式st, 标签tagid, 分页大小ps, 页码pi
	public static final String areaThemeListUrl = "http://%s/theme.ashx/AreaThemeList?" +
            "mt=4&mo=2&st=%s&tagid=%s&ps=%s&pi=%s&spectfv="
            +"40009"+"&imei="
            +AppEnvironment.appChannel;
	
	// resource data url (qt=101)
	public static final String resourceDataUrl = "http://%s/Service/GetResourceData.aspx?mt=4&qt=101&spectfv=" +
			"40009"+"&imei="+AppEnvironment.appChannel;	
	
	// hot search keywords url
	public static final String hotSearchKeyUrl="http://%s/theme.ashx/HotSearchKey?mt=4&tfv=40000&spectfv="
			+"40009"+"&imei="
			+AppEnvironment.appChannel;
	
	// 商店主题分类查询
	public static final String themeCategoryUrl = "http://%s/theme.ashx?mt=4&mo=2&cid=%s&ps=%s&pi=%s&spectfv=" 
            + "40009"+"&imei="
            +AppEnvironment.appChannel;
		
	// 主题图片cache路径
	public static final String themeThumbDir = AppEnvironment.rootDir + "/.cache/themecache/themethumb/";
	
	private static String themePreviewDir = AppEnvironment.rootDir + "/.cache/themecache/themepreview/";

}
