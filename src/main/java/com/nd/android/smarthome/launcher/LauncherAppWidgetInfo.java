/*
 * Launcher item for an app widget, with item type 4, that saves its widget id under "appWidgetId"
 * and keeps the widget's host view.
 */
package com.nd.android.smarthome.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

public class LauncherAppWidgetInfo extends LauncherItemInfo {
    public int widgetId;
    AppWidgetHostView hostView = null;

    public LauncherAppWidgetInfo(int appWidgetId) {
    	super();
        itemType = 4;
        this.widgetId = appWidgetId;
    }

    @Override
    public void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("appWidgetId", widgetId);
    }

    @Override
    final void onBind() {
        // Binding clears the cached host view, so a host view must be attached again after each
        // bind.
        super.onBind();
        this.hostView = null;
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + Integer.toString(widgetId) + ")";
    }
}
