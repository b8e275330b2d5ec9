/*
 * Holds the title view of one theme or pack row, so the adapters can refill recycled rows.
 */
package com.nd.android.smarthome.activity.icon;

import android.widget.TextView;

final class ThemeViewHolder {
	
	private IconReplacementActivity activity;
	TextView title;
	ThemeViewHolder(IconReplacementActivity activity) {
		this.activity = activity;
	}

}
