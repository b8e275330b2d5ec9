/*
 * Static accessors over the SharedPreferences file named config, which holds flags, counters and
 * strings for launcher guides and options. The file handle is a static field set only by the
 * private constructor. getInstance must therefore run at least once before any static getter or
 * setter, or preferences is still null. Each setter opens an editor, writes one key and commits
 * synchronously. Each getter supplies its own default when the key is absent.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.FeatureFlags;

public final class ConfigPrefs {
	/**
	 * Created on the first getInstance call and returned on every call after that.
	 */
	private static ConfigPrefs instance;
	/**
	 * Shared by every static method and assigned only when the constructor runs.
	 */
	private static SharedPreferences preferences;
	
	private ConfigPrefs() {
		preferences = AppEnvironment.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	
	public static ConfigPrefs getInstance() {
		if (instance != null)
			return instance;
		instance = new ConfigPrefs();
		return instance;
	}

	public static void setIconSortType(int type) {
		Editor editor = preferences.edit();
		editor.putInt("icon_sort_type", type);
		editor.commit();
	}
	/**
	 * Returns -1 when no sort type has been stored.
	 */
	public static int  getIconSortType(){
		return preferences.getInt("icon_sort_type", -1);
	}
	
	public static void setShowQuick(boolean isShowQuick) {
		Editor editor = preferences.edit();
		editor.putBoolean("isShowQuick", isShowQuick);
		editor.commit();
	}
	
	public static void setDockSurfaceStatus(boolean status) {
		Editor editor = preferences.edit();
		editor.putBoolean("dock_surface_status", status);
		editor.commit();
	}
	
	public static boolean isDockSurfaceStatus(){
		return preferences.getBoolean("dock_surface_status", false);
	}
	
	public static String getDeviceId() {
		// Returns null until setDeviceId has stored a value.
		return preferences.getString("deviceId", null);
	}
	
	public static void setDeviceId(final String deviceId) {
		Editor editor = preferences.edit();
		editor.putString("deviceId", deviceId);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so the result stays true until dismissDophi writes false.
	 */
	public static boolean shouldShowDophi() {
		 return preferences.getBoolean("isShowDophi", true);
	}
	
	public static void dismissDophi() {
		Editor editor = preferences.edit();
		editor.putBoolean("isShowDophi", false);
		editor.commit();
	}

	public static boolean hasShownShakeThemeNewGuide() {
		return preferences.getBoolean("has_show_shake_theme_new_guide", false);
	}
	public static void markShakeThemeNewGuideShown() {
		Editor editor = preferences.edit();
		editor.putBoolean("has_show_shake_theme_new_guide", true);
		editor.commit();
	}
	public static void setDefaultScreen(int defaultScreen) {
		Editor editor = preferences.edit();
		editor.putInt("default_screen", defaultScreen);
		editor.commit();
	}
	public static int getDefaultScreen() {
		// Returns 2 when no default screen has been saved.
		return preferences.getInt("default_screen", 2);
	}
	/**
	 * 应用拼音排序表是否已初始化
	 */
	public static boolean isAppPinyinSortTableInited() {
		// Stays false until markAppPinyinSortTableInit writes true; nothing in this class resets
		// it.
		return preferences.getBoolean("is_init_app_pinyin_sort_table", false);
	}
	
	public static void markAppPinyinSortTableInit(){
	  Editor editor = preferences.edit();
	  editor.putBoolean("is_init_app_pinyin_sort_table", true);
	  editor.commit();
	}

	public static boolean shouldShowGroupHint() {
		return preferences.getBoolean("show_group_hint", true);
	}
	
	public static void dismissGroupHint() {
		Editor editor = preferences.edit();
		editor.putBoolean("show_group_hint", false);
		editor.commit();
	}
	
	public static boolean shouldShowGuidePreviewTheme() {
		return preferences.getBoolean("should_show_guide_preview_theme", true);
	}

	public static void dismissGuidePreviewTheme() {
		Editor editor = preferences.edit();
		editor.putBoolean("should_show_guide_preview_theme", false);
		editor.commit();
	}

	public static boolean shouldRemindExistLocalTheme() {
		 return preferences.getBoolean("should_remind_exist_local_theme", true);
	}
     
	public static void clearRemindExistLocalTheme(){
		Editor editor = preferences.edit();
		editor.putBoolean("should_remind_exist_local_theme", false);
		editor.commit();	
	}
	/**
	 * Returns the flag as it was before this call, then sets it to true. The first call returns
	 * false and writes true, and every later call returns true without writing.
	 */
	public static boolean checkAndMarkShowedDophi() {
		boolean isShowed = preferences.getBoolean("isShowedDophi", false);
		
		if (!isShowed) {
			Editor editor = preferences.edit();
			editor.putBoolean("isShowedDophi", true);
			editor.commit();
		}
		return isShowed;
	}
	/**
	 * Removes any key in this file. Afterwards, the matching getter falls back to its default,
	 * such as 2 for default_screen.
	 */
	public static void removePref(String key){
	    Editor editor = preferences.edit() ;
	    editor.remove(key) ;
	    editor.commit() ;
	}
	 public static int getIntPref(String key){
	     // Returns -1 for a missing key, so a stored -1 cannot be told apart from no value.
	     return preferences.getInt(key ,-1) ;
	 }

	public static void setIntPref(String key,int value){
	    Editor editor = preferences.edit() ;
	    editor.putInt(key ,value) ;
	    editor.commit() ; 
	}
	
	public static boolean shouldShowThemeAddMainPage() {
		return preferences.getBoolean("show_theme_add_main_page", true);
	}
	public static void setShowThemeAddMainPage(boolean val){
		Editor editor = preferences.edit();
		editor.putBoolean("show_theme_add_main_page", val);
		editor.commit();
	}
	
	public static String getShakeDefaultTheme() {
		// Returns null whenever FeatureFlags.shakeThemeEnabled is false, even if
		// setShakeDefaultTheme stored a name.
		return FeatureFlags.shakeThemeEnabled? preferences.getString("shake_default_theme", null):null;
	}
	public static void setShakeDefaultTheme(final String val){
		Editor editor = preferences.edit();
		editor.putString("shake_default_theme", val);
		editor.commit();
	}
	
	public static boolean isQuickContactsSaved() {
		return preferences.getBoolean("is_quick_contacts_saved", false);
	}
	
	public static void markQuickContactsSaved() {
		Editor editor = preferences.edit();
		editor.putBoolean("is_quick_contacts_saved", true);
		editor.commit();
	}
	
	public static boolean isQuickOthersSaved() {
		return preferences.getBoolean("is_quick_others_saved", false);
	}
	
	public static void markQuickOthersSaved() {
		Editor editor = preferences.edit();
		editor.putBoolean("is_quick_others_saved", true);
		editor.commit();
	}
	public static boolean isUnzipShakeThemeRes(String filename){
		// True only when the stored name equals filename exactly. A null filename always gives
		// false because equals never matches null.
		return preferences.getString("has_unzip_shake_theme_res", "").equals(filename);
	}
	public static void setHasUnzipShakeThemeRes(String val){
		Editor editor = preferences.edit();
		editor.putString("has_unzip_shake_theme_res", val);
		editor.commit();
	}
}
