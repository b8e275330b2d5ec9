/*
 * Holds the icon image and title text views of one list item.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.widget.ImageView;
import android.widget.TextView;

final class ThemeViewHolder {
	ImageView icon;
	TextView title;

	ThemeViewHolder() {
	}
}
