package com.nd.android.smarthome.activity.theme.component;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the preview image, the selected mask, the radio icon and the title of one grid cell.
 */
final class ComponentSkinViewHolder {

	private ComponentSkinChangeActivity activity;
	
	ImageView previewImage;
	ImageView selectedMask;
	ImageView radioIcon;
	TextView titleText;
	
	ComponentSkinViewHolder(ComponentSkinChangeActivity activity)
	{
		this.activity = activity;
	}
}
