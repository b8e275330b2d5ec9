/*
 * Holds the views of one row (icon, stars, title, version, status and size texts) plus the
 * RequiredSoftAdapter it was created for.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder2
{
	public ImageView icon;
	public ImageView stars;
	public TextView title;
	public TextView versionText;
	public TextView statusText;
	public TextView sizeText;
	private RequiredSoftAdapter adapter;

	ViewHolder2(RequiredSoftAdapter adapter)
	{
		this.adapter = adapter;
	}
}
