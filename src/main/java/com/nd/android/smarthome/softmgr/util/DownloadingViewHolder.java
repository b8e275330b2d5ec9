/*
 * Holds the views of one downloading-list row, including its progress bar and percentage text, so
 * DownloadingAdapter can rebind a recycled row without looking them up; it also keeps the adapter
 * that made it.
 */
package com.nd.android.smarthome.softmgr.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadingViewHolder {
	public ImageView icon;
	public TextView version;
	public TextView size;
	public TextView time;
	public TextView delete;
	public TextView operation;
	public TextView title;
	public TextView rate;
	public ProgressBar progressBar;
	public LinearLayout progressLayout;
	
	private DownloadingAdapter adapter;
	
	DownloadingViewHolder(DownloadingAdapter adapter) {
		this.adapter = adapter;
	}
}
