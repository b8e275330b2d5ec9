/*
 * Keeps the current theme id and several text colors cached in fields and mirrored in a private
 * SharedPreferences file. A single instance, created when the class is first loaded, reads every
 * value once in its constructor. Each setter updates its field and then commits the new value
 * synchronously, and each getter returns the cached field without rereading storage, so writes
 * made to the same file by other code are not seen by these getters.
 */
package com.nd.android.smarthome.theme3;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.smarthome.core2.AppEnvironment;

public final class ThemeSettings {
    /**
     * Built eagerly on class load, so AppEnvironment.init must have stored a context before
     * anything touches this class; before that getContext returns null and the constructor fails.
     */
    private static final ThemeSettings INSTANCE = new ThemeSettings();
    private SharedPreferences preferences;
    
    private String currentThemeId;
    private String groupLabelColor;
    private String widgetMemoryClockDateColor;
    private String iconTextColor;
    private String menuTextColor;
    private String widgetCleanTextColor;
    private String widgetMemoryTextColor;

    private ThemeSettings() {
        this.preferences = AppEnvironment.getContext().getSharedPreferences("pandapro_theme_config", Context.MODE_PRIVATE);
        this.currentThemeId = this.preferences.getString("current_theme_id", "0");
        this.groupLabelColor = this.preferences.getString("current_group_label_color", "#FFFFFF");
        this.iconTextColor = this.preferences.getString("current_icon_text_color", "#FFFFFF");
        this.menuTextColor = this.preferences.getString("current_menu_text_color", "#606671");
        this.widgetCleanTextColor = this.preferences.getString("current_widget_clean_text_color", "#000000");
        // Both widget colors default to the group label color read just above, so on a fresh
        // install they come out as #FFFFFF; that read must stay first. This key lacks the current_
        // prefix the others use, and its setter writes the same key, so keep the two in step.
        this.widgetMemoryClockDateColor = this.preferences.getString("widget_memory_clock_date_color", this.groupLabelColor);
        this.widgetMemoryTextColor = this.preferences.getString("current_widget_memory_text_color", this.groupLabelColor);
    }

    public static ThemeSettings getInstance() {
        return INSTANCE;
    }

    public final void setCurrentThemeId(String themeId) {
        this.currentThemeId = themeId;
        // The field is set before commit runs and keeps the new value whatever commit returns.
        this.preferences.edit().putString("current_theme_id", themeId).commit();
    }

    public final String getCurrentThemeId() {
        return this.currentThemeId;
    }

    public final void setGroupLabelColor(String color) {
        this.groupLabelColor = color;
        this.preferences.edit().putString("current_group_label_color", color).commit();
    }

    public final String getGroupLabelColor() {
        return this.groupLabelColor;
    }

    public final void setWidgetMemoryClockDateColor(String color) {
        this.widgetMemoryClockDateColor = color;
        this.preferences.edit().putString("widget_memory_clock_date_color", color).commit();
    }

    public final String getWidgetMemoryClockDateColor() {
        return this.widgetMemoryClockDateColor;
    }

    public final void setIconTextColor(String color) {
        this.iconTextColor = color;
        this.preferences.edit().putString("current_icon_text_color", color).commit();
    }

    public final String getIconTextColor() {
        return this.iconTextColor;
    }

    public final void setMenuTextColor(String color) {
        this.menuTextColor = color;
        this.preferences.edit().putString("current_menu_text_color", color).commit();
    }

    public final String getMenuTextColor() {
        return this.menuTextColor;
    }

    public final void setWidgetCleanTextColor(String color) {
        this.widgetCleanTextColor = color;
        this.preferences.edit().putString("current_widget_clean_text_color", this.widgetCleanTextColor).commit();
    }

    public final String getWidgetCleanTextColor() {
        return this.widgetCleanTextColor;
    }

    public final void setWidgetMemoryTextColor(String color) {
        this.widgetMemoryTextColor = color;
        this.preferences.edit().putString("current_widget_memory_text_color", color).commit();
    }

    public final String getWidgetMemoryTextColor() {
        return this.widgetMemoryTextColor;
    }

    /**
     * Compares the cached id with "0", which is also the default read when no id is stored; a null
     * id passed to setCurrentThemeId makes this return false.
     */
    public final boolean isDefaultTheme() {
        return "0".equals(this.currentThemeId);
    }
}
