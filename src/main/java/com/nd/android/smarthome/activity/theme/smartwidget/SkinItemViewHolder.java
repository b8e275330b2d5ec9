/*
 * Holds the icon, name and in-use mark views of one skin list row, found once when the row is
 * inflated, so the adapter can rebind a recycled row without searching its view tree again.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class SkinItemViewHolder{

	private LocalSmartWidgetSkinListActivity activity;

	ImageView icon;
	
	TextView name;
	
	ImageView selectedMark;
	
	public SkinItemViewHolder( LocalSmartWidgetSkinListActivity activity, View view )
	{
		super();
		
		this.activity = activity;
		
		this.icon = (ImageView)view.findViewById( R.id.widget_skin_icon );
		this.name = (TextView)view.findViewById( R.id.widget_skin_name );
		this.selectedMark = (ImageView)view.findViewById( R.id.widget_skin_in_user );
	}
	
}
