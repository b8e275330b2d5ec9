/*
 * Caches one row's views in the row's tag, so recycled rows skip the lookups.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView nameView;
	CheckBox checkBox;
}
