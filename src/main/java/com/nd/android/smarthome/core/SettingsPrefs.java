/*
 * Settings read from the SharedPreferences file named application. The singleton is built eagerly
 * when the class loads. Its constructor opens the file and parses four string-valued entries into
 * int fields, and later changes to those entries reach the fields only through the setters. The
 * two effect values go through a resolve step that turns 9 into a random pick from 0 to 8, and the
 * resolved getters return whatever the last resolve call stored. Static getters read the file
 * directly each time, each with its own default.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nd.android.smarthome.core2.AppEnvironment;

public final class SettingsPrefs { 
	/**
	 * Built when the class is first touched, even by a static method, so AppEnvironment.getContext
	 * must already return a context at that point.
	 */
	private static SettingsPrefs instance = new SettingsPrefs();
	private static SharedPreferences preferences;
	private int deskSpecialEffect;
	private int specialEffect;
	/**
	 * Holds 0 until resolveDeskSpecialEffect runs, whatever deskSpecialEffect holds.
	 */
	private int resolvedDeskSpecialEffect;
	private int resolvedSpecialEffect;
	private int shakeAShake;
	private int shakeSwayValue;
	
	public void setDeskSpecialEffect(int i){
		deskSpecialEffect = i;
		
	}
	public void setSpecialEffect(int i){
		specialEffect = i;
	}
	public void setShakeAShake(int i){
		shakeAShake = i;
	}
	
	public void setShakeSwayValue(int i){
	  shakeSwayValue = i;
	}
	public int getResolvedDeskSpecialEffect(){
		return resolvedDeskSpecialEffect;
	}
	
	public int getResolvedSpecialEffect(){
		return resolvedSpecialEffect;
	}
	
	/**
	 * Call this after setDeskSpecialEffect for the new value to show in
	 * getResolvedDeskSpecialEffect. A stored 9 becomes (int)(Math.random()*9.0), which lies in 0
	 * to 8 because random is below 1.0. Any other value, for example 4, is copied through
	 * unchanged.
	 */
	public void resolveDeskSpecialEffect(){
		// 随机特效，生成0-8随机数
		int mInSpecialEffect = deskSpecialEffect;		
		resolvedDeskSpecialEffect = mInSpecialEffect == 9 ? (int) (Math
				.random() * 9.0): mInSpecialEffect;
	}
	
	/**
	 * Same rule for specialEffect: 9 becomes 0 to 8, and anything else passes through to
	 * resolvedSpecialEffect.
	 */
	public void resolveSpecialEffect(){
		// 随机特效，生成0-8随机数
		int mInSpecialEffect = specialEffect;		
		resolvedSpecialEffect = mInSpecialEffect == 9 ? (int) (Math
				.random() * 9.0): mInSpecialEffect;
	}
	
	private SettingsPrefs(){
		preferences = AppEnvironment.getContext().getSharedPreferences("application", Context.MODE_PRIVATE);
        
        // The values are stored as strings and parsed with Integer.valueOf. A non-numeric stored
        // string throws NumberFormatException during class initialisation. The defaults are 0 for
        // the three effect and shake values and 200 for the sway value.
        specialEffect = Integer.valueOf(preferences.getString("setting_special_effect", String.valueOf(0)));        		
        deskSpecialEffect = Integer.valueOf(preferences.getString("setting_desk_special_effect", String.valueOf(0)));
        shakeAShake = Integer.valueOf(preferences.getString("shake_a_shake", String.valueOf(0))); 
        shakeSwayValue = Integer.valueOf(preferences.getString("shake_a_shake_sway_value", String.valueOf(200))); 
	}
	
	public static SettingsPrefs getInstance() {
		return instance;
	}
	
	public static void setLockScreenSetting(boolean enabled) {
		Editor editor = preferences.edit();
		editor.putBoolean("lockscreen_setting", enabled);
		editor.commit();
	}
	public static boolean isLabelShowMode(){
		return preferences.getBoolean("label_show_mode", false);
	}

	public static boolean isIconTransferAnimation() {
		return preferences.getBoolean("icon_transfer_animation", false);
	}
	
	public static boolean isIconTransfer() {
		return preferences.getBoolean("icon_transfer", true);
	}

	public static boolean isSensorIcon() {
		return preferences.getBoolean("sensor_icon", false);
	}
	
	public static boolean isLabelQuickAdd() {
		return preferences.getBoolean("label_quick_add", true);
	}

	public static boolean isGroupVibrate() {
		return preferences.getBoolean("group_vibrate", true);
	}

	public static boolean isTextVisible() {
		// Reads the key spelled text_visiable. A different spelling would miss previously stored
		// values and return the false default.
		return preferences.getBoolean("text_visiable", false);
	}
	
	public static boolean isLabelAutoSnap() {
		return preferences.getBoolean("label_auto_snap", true);
	}

	public static boolean isDockFlow() {
		return preferences.getBoolean("dock_flow", true);
	}
	
	public static boolean isGroupNameSearch(){
		return preferences.getBoolean("group_name_search", true);
	}
	
	public static boolean isGroupNameLatest(){
		return preferences.getBoolean("group_name_latest", true);
	}
	
	public static boolean isWallpaperTransfer() {
		return preferences.getBoolean("wallpaper_transfer", true);
	}
	
	public static boolean isRollingCycle() {
		return preferences.getBoolean("rolling_cycle", true);
	}
	
	public static String getDateFormat(){
		// Returns the format as a string, "24" when nothing is stored.
		return preferences.getString("setting_date_format", "24");
	}
	
	public int getShakeAShake() {
		return shakeAShake;
	}
	public int getShakeSwayValue() {
		return shakeSwayValue;
	}
}
