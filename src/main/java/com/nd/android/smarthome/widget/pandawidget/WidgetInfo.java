package com.nd.android.smarthome.widget.pandawidget;

import android.content.ContentValues;

import com.nd.android.smarthome.launcher.LauncherAppWidgetInfo;

public final class WidgetInfo extends LauncherAppWidgetInfo {
	public int layoutId;
	public String packageName;
	public int pandaWidgetId;

	public WidgetInfo() {
		super(-1);
		// The item type of a widget from another package; the loader and the Launcher bind it by
		// this type.
		itemType = 2999;
	}

	@Override
	public final void writeToValues(final ContentValues values) {
		super.writeToValues(values);
		// Written after the parent's values. ContentValues.put replaces an existing key, so
		// pandaWidgetId decides appWidgetId.
		values.put("appWidgetId", Integer
				.valueOf(pandaWidgetId));
	}

	@Override
	public final String toString() {
		return packageName + ":" + layoutId;
	}
}
