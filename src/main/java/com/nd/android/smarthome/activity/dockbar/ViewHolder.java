/*
 * Caches the name, group and icon views of one app row, so AppListAdapter can refill a recycled
 * row without calling findViewById.
 */
package com.nd.android.smarthome.activity.dockbar;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	private AppListAdapter adapter;

	public TextView name;
	public TextView group;
	public ImageView icon;
	
	public ViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}
}
