/*
 * Static string tables of theme resource keys and launch-component strings, plus HashMaps filled
 * from them in static blocks. Every value in those maps is "", so only key membership carries
 * meaning. Several arrays are built by index from themeResKeys and launchComponents. Those source
 * arrays must therefore keep their order and stay declared above the code that reads them, because
 * static initializers run top to bottom. ICON_ALIASES instead maps seven theme key names to
 * alternative names.
 */
package com.nd.android.smarthome.theme;

import java.util.HashMap;

public final  class ThemeConstants {
	
/**
 * Filled with every launchComponents string as a key; the values are all "".
 */
static  private HashMap packageFilter = new HashMap();
/**
 * 20 entries, indices 0 to 19, each of the form "package|activity" in lower case. allResKeys
 * copies each one by index, so an entry added here does not reach it automatically.
 */
public static String[] launchComponents ={
	"com.google.android.apps.maps|com.google.android.maps.mapsactivity",
	"com.android.email|com.android.email.activity.welcome",
	"com.android.mms|com.android.mms.ui.conversationlist",
	"com.android.calculator2|com.android.calculator2.calculator",
	"com.android.contacts|com.android.contacts.dialtactsactivity",
	"com.android.contacts|com.android.contacts.dialtactscontactsentryactivity",
	"com.android.alarmclock|com.android.alarmclock.alarmclock",
	"com.android.settings|com.android.settings.settings",
	"com.android.browser|com.android.browser.browseractivity",
	"com.android.music|com.android.music.musicbrowseractivity",
	"com.android.camera|com.android.camera.gallerypicker",
	"com.android.camera|com.android.camera.camera",
	"com.android.camera|com.android.camera.videocamera",
	"com.android.voicedialer|com.android.voicedialer.voicedialeractivity",
	"com.google.android.voicesearch|com.google.android.voicesearch.recognitionactivity",
	"com.android.vending|com.android.vending.assetbrowseractivity",
	"com.android.weather|com.android.weather.weatheractivity",
	"com.android.calendar|com.android.calendar.calendaractivity",
	"com.tencent.qq|com.tencent.qq.splashactivity",
	"com.sina.weibo|com.sina.weibo.splashactivity"
	};
static {
	// Runs only after launchComponents is assigned. If this block were placed above the array,
	// class initialization would throw a NullPointerException.
	for (int i = 0;i < launchComponents.length;i++){
		packageFilter.put(launchComponents[i], "");
	}
}

public  static  HashMap themeKeyMap = new HashMap();

/**
 * 57 keys, indices 0 to 56. allResKeys, menuResKeys, memoryResKeys and dockKeyMap pick entries by
 * position, so inserting or removing a key here shifts what they receive; for example, index 9 is
 * currently "menu_bg".
 */
public  static String[]  themeResKeys = {
		"theme_preview",
		"delete_recycle",
		"icon_folder_close",
		"icon_folder_open",
		"panda_dock_sys_switch",
		"panda_dock_sms",
		"panda_dock_phone",
		"panda_dock_browser",
		"panda_dock_theme",
		"menu_bg",
		"menu_add",
		"menu_software_manage",
		"menu_group_manage",
		"menu_share",
		"menu_setting",
		"menu_panda_theme",
		"mask_icon_mask",
		"mask_icon_background",
		"mask_icon_foreground",
		"indicator_unselected_widget",
		"indicator_selected_widget",
		"indicator_unselected_icon",
		"indicator_selected_icon",
		"panda_dock_background",
		"smart_label_most",
		"smart_label_app",
		"smart_label_game",
		"smart_label_system",
		"smart_label_latest",
		"smart_label_often",
		"smart_label_other",
		"smart_label_add",
		"menu_wallpaper",
		"menu_launcher_restart",
		"widget_n0",
		"widget_n1",
		"widget_n2",
		"widget_n3",
		"widget_n4",
		"widget_n5",
		"widget_n6",
		"widget_n7",
		"widget_n8",
		"widget_n9",
		"widget_colon",
		"smart_label_folder",
		"bg_launcher_item",
		"application_background_pressed",
		"widget_memory_background",
		"widget_memory_refresh",
		"iv_lightbar_promo",
		"widget_memory_date_background",
		"widget_memory_clean_background",
		"panda_dock_iv_add",
		"theme_preview_menu",
		"widget_memory_background_mask",
		"theme_preview_lock",
		};
static{
    // Adds all 57 keys to themeKeyMap.
    for(int i = 0;i < themeResKeys.length;i++){
    	themeKeyMap.put(themeResKeys[i], "");
    }
}
static public HashMap dockKeyMap = new HashMap();
static{
	 // themeResKeys[50] currently resolves to "iv_lightbar_promo", so this map holds that single
	 // key.
	 dockKeyMap.put(themeResKeys[50], "");
}
public static HashMap panelKeyMap = new HashMap();
public static String[]  panelResKeys = {"panda_dock_icon_bg",
	                                   "application_background",
	                                   "widget_memory_clean"
};

static{
	 // None of these three names appears in themeResKeys; panelKeyMap holds exactly these three.
	 for(int i = 0;i < panelResKeys.length;i++){
	    	panelKeyMap.put(panelResKeys[i], "");
	    }
}

private static HashMap widgetKeyMap = new HashMap();;

/**
 * 25 keys, none of which occurs in themeResKeys or in the composite arrays below; only
 * widgetKeyMap receives them.
 */
public  static String[] widgetResKeys = { "menu_text_color",
	                                        "smart_theme_label_color",
	                                        "smart_theme_icon_text_color",
	                                        "widget_memory_clean_color",
	                                        "widget_memory_clock_date_color",
	                                        "widget_memory_text_color",
	                                        "widget_memory_date_size",
	                                        "widget_memory_week_size",
	                                        "widget_memory_power_size",
		                                    "widget_memory_time_x", 
		                                    "widget_memory_time_y",
		                                    "widget_memory_date_x",
		                                    "widget_memory_date_y", 
		                                    "widget_memory_week_x",
		                                    "widget_memory_week_y",
		                                    "widget_memory_power_x",
		                                    "widget_memory_power_y",
		                                    "widget_memory_proportion_x",
		                                    "widget_memory_proportion_y",
		                                    "widget_memory_btn_x",
		                                    "widget_memory_btn_y",
		                                    "widget_memory_proportion_width",
		                                    "widget_memory_proportion_height",
		                                    "widget_memory_btn_width",
		                                    "widget_memory_btn_height"
};
static{
	for(int i = 0;i < widgetResKeys.length;i++){
    	widgetKeyMap.put(widgetResKeys[i], "");
    }
        
}

/**
 * 45 entries in three runs. First come 22 themeResKeys entries (indices 4–8, 16–18, 23–31, 45–47,
 * 50 and 53), then all 20 launchComponents in order, then three literal names.
 */
public static String[]   allResKeys = {
    themeResKeys[4],
    themeResKeys[5],
    themeResKeys[6],
    themeResKeys[7],
    themeResKeys[8],
    themeResKeys[16],
    themeResKeys[17],
    themeResKeys[18],
    themeResKeys[23],
    themeResKeys[24],
    themeResKeys[25],
    themeResKeys[26],
    themeResKeys[27],
    themeResKeys[28],
    themeResKeys[29],
    themeResKeys[30],
    themeResKeys[31],
    themeResKeys[45],
    themeResKeys[46],
    themeResKeys[47],
    themeResKeys[50],
    themeResKeys[53],    
    launchComponents[0],
    launchComponents[1],
    launchComponents[2],
    launchComponents[3],
    launchComponents[4],
    launchComponents[5],
    launchComponents[6],
    launchComponents[7],
    launchComponents[8],
    launchComponents[9],
    launchComponents[10],
    launchComponents[11],
    launchComponents[12],
    launchComponents[13],
    launchComponents[14],
    launchComponents[15],
    launchComponents[16],
    launchComponents[17],
    launchComponents[18],
    launchComponents[19],  
    "panda_dock_icon_bg_pressed",
    "application_background_pressed",
    "application_background_focused",
};

/**
 * Nine entries: themeResKeys 9 through 15 ("menu_bg" to "menu_panda_theme"), then 32 and 33
 * ("menu_wallpaper" and "menu_launcher_restart").
 */
public static String[]   menuResKeys = {
    themeResKeys[9],
    themeResKeys[10],
    themeResKeys[11],
    themeResKeys[12],
    themeResKeys[13],
    themeResKeys[14],
    themeResKeys[15],
    themeResKeys[32],
    themeResKeys[33],
};

/**
 * 18 entries: themeResKeys 34 to 44 ("widget_n0" to "widget_colon"), then 48, 49, 51, 52 and 55,
 * then two literal names that are not in themeResKeys.
 */
public  static  String[] memoryResKeys ={
	themeResKeys[34],
	themeResKeys[35],
	themeResKeys[36],
	themeResKeys[37],
	themeResKeys[38],
	themeResKeys[39],
	themeResKeys[40],
	themeResKeys[41],
	themeResKeys[42],
	themeResKeys[43],
	themeResKeys[44],
	themeResKeys[48],
	themeResKeys[49],
	themeResKeys[51],
	themeResKeys[52],
	themeResKeys[55],
	"widget_memory_clean_normal",
	"widget_memory_clean_pressed",
}; 

/**
 * Second name a theme may give an image, tried by ThemeConfig when the key itself has none. These
 * are the older launcher resource names that theme2.ThemeResources maps onto the same keys.
 */
public static HashMap ICON_ALIASES = new HashMap();
static{
	// All seven keys are themeResKeys entries (indices 2, 3, 10, 14, 32, 15 and 1). For any other
	// name, get returns null, meaning there is no alias.
	ICON_ALIASES.put("icon_folder_close", "folder");
	ICON_ALIASES.put("icon_folder_open", "folder_open");
	ICON_ALIASES.put("menu_add", "ic_menu_add");
	ICON_ALIASES.put("menu_setting", "ic_menu_preferences");
	ICON_ALIASES.put("menu_wallpaper", "ic_menu_gallery");
	ICON_ALIASES.put("menu_panda_theme", "ic_menu_panda_theme");
	ICON_ALIASES.put("delete_recycle", "ic_delete");
}
	
}
