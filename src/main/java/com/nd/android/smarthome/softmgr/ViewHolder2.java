package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder2
{
	public ImageView icon;
	public ImageView statusIcon;
	public TextView title;
	public TextView versionText;
	public TextView actionText;
	public TextView descText;
	private RequiredSoftAdapter adapter;

	ViewHolder2(RequiredSoftAdapter adapter)
	{
		this.adapter = adapter;
	}
}
