package com.nd.android.smarthome.widget.pandawidget;

import android.content.ContentValues;

import com.nd.android.smarthome.launcher.LauncherAppWidgetInfo;

public final class WidgetInfo extends LauncherAppWidgetInfo {
	public int layout;
	public String packageName;
	public int widgetId2;

	public WidgetInfo() {
		super(-1);
	}

	@Override
	public final void writeToValues(final ContentValues contentvalues) {
		super.writeToValues(contentvalues);
		// Written after the parent's values. ContentValues.put replaces an existing key, so
		// widgetId2 decides appWidgetId.
		contentvalues.put("appWidgetId", Integer
				.valueOf(widgetId2));
	}

	@Override
	public final String toString() {
		return packageName + ":" + layout;
	}
}
