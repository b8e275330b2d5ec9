/*
 * Caches one entrance row's child views, stored as the row's tag by ThemeEntryAdapter.
 */
package com.nd.android.smarthome.activity.theme;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView iconView;
	TextView titleView;
	ImageView countView;
	ImageView buttonView;
}
