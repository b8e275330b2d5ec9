/*
 * Builds launcher widget placeholders for three fixed item types. Each is a LauncherAppWidgetInfo
 * constructed with argument 0 and given a grid span: type 2012 is four cells wide by two tall, and
 * types 2013 and 2014 are four wide by one tall.
 */
package com.nd.android.smarthome.widget;

import com.nd.android.smarthome.launcher.LauncherAppWidgetInfo;

public final class StyleFactory {
    public static LauncherAppWidgetInfo create2012() {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(0);
        info.itemType = 2012;
        info.spanX = 4;
        info.spanY = 2;
        return info;
    }

    public static LauncherAppWidgetInfo create2013() {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(0);
        info.itemType = 2013;
        info.spanX = 4;
        info.spanY = 1;
        return info;
    }

    public static LauncherAppWidgetInfo create2014() {
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(0);
        info.itemType = 2014;
        info.spanX = 4;
        info.spanY = 1;
        return info;
    }
}
