package com.nd.android.smarthome.activity.theme.component;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the three preview images and the title of one grid cell.
 */
final class ComponentSkinViewHolder {

	private ComponentSkinChangeActivity activity;
	
	ImageView previewImage1;
	ImageView previewImage2;
	ImageView previewImage3;
	TextView titleText;
	
	ComponentSkinViewHolder(ComponentSkinChangeActivity activity)
	{
		this.activity = activity;
	}
}
