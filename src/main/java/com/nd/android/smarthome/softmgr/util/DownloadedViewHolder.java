/*
 * Holds the views of one downloaded-list row so DownloadedAdapter can reuse a row without looking
 * them up again; it also keeps the adapter that created it.
 */
package com.nd.android.smarthome.softmgr.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DownloadedViewHolder {
	public ImageView icon;
	public TextView version;
	public TextView size;
	public TextView time;
	public TextView delete;
	public TextView operation;
	public TextView title;
	public LinearLayout progressLayout;
	
	private DownloadedAdapter adapter;
	
	DownloadedViewHolder(DownloadedAdapter adapter) {
		this.adapter = adapter;
	}
}
