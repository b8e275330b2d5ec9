/*
 * Caches a grid cell's thumbnail, name and price views for reuse.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView thumbView;
	TextView nameView;
	TextView priceView;
}
