/*
 * Holds the child views of one AppListAdapter row so they are not looked up again on each bind.
 */
package com.nd.android.smarthome.pandabox.view;

import android.widget.ImageView;

final class AppViewHolder {

	private AppListAdapter adapter;
	
	AppViewHolder(AppListAdapter adapter){
		this.adapter =  adapter;
	}
	
	AppTextView titleView;
	ImageView   selectIcon;
	ImageView   selectedIcon;
	ImageView   lockedIcon;
}
