/*
 * Binds finished downloads to rows of the download_list_item layout. Each row shows icon, title,
 * version, size and download time, with its progress area hidden. One DownloadedOperClickListener
 * for the row position serves both the delete and operation buttons, and the operation label
 * follows the state: install for 40001, uninstall for 40003.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.pandabox.util.FormatUtil;

import java.util.List;

final class DownloadedAdapter extends BaseAdapter {
	final DownloadedActivity activity;

	List items;
	private Context context;
	private LayoutInflater inflater;

	public DownloadedAdapter(DownloadedActivity activity, Context context,
			List items) {
		this.activity = activity;
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DownloadItem item = (DownloadItem) items.get(position);
		View v;
		// New rows cache their views in a DownloadedViewHolder tag, and recycled rows reuse it, so
		// each value below must be set again on every bind.
		if (convertView == null) {
			v = inflater.inflate(R.layout.download_list_item, null);
			DownloadedViewHolder viewHolder = new DownloadedViewHolder(this);
			viewHolder.icon = (ImageView) v.findViewById(R.id.im_imageInfo);
			viewHolder.title = (TextView) v.findViewById(R.id.tv_title);
			viewHolder.version = (TextView) v.findViewById(R.id.tv_version);
			viewHolder.size = (TextView) v.findViewById(R.id.tv_size);
			viewHolder.time = (TextView) v.findViewById(R.id.tv_time);
			viewHolder.delete = (TextView) v.findViewById(R.id.tv_delete);
			viewHolder.operation = (TextView) v.findViewById(R.id.tv_oper);
			viewHolder.progressLayout = (LinearLayout) v
					.findViewById(R.id.ll_progress);
			
			v.setTag(viewHolder);
		} else {
			v = convertView;
		}
		// Labels are read from the activity's context on each bind and end in a colon, so a row
		// reads the version label, a colon, then the version.
		String versionStr = activity.context.getText(R.string.common_version)
				+ ":";
		String sizeStr = activity.context.getText(R.string.common_size) + ":";
		String downtimeStr = activity.context
				.getText(R.string.common_download_time) + ":";
		DownloadedViewHolder holder = (DownloadedViewHolder) v.getTag();

		holder.icon.setImageBitmap(item.getIcon());
		holder.title.setText(item.getTitle());
		holder.version.setText(versionStr + item.getVersion());
		// Size uses decimal units; FileSizeFormatter turns 2,500,000 into 2.50MB.
		String sizeText = FileSizeFormatter.formatFileSize(item.getFileSize());
		holder.size.setText(sizeStr + sizeText);

		holder.time.setTextColor(Color.LTGRAY);
		// A fresh listener on each bind carries the current position, since a recycled row may now
		// show another item.
		DownloadedOperClickListener listener = new DownloadedOperClickListener(this,
				position);
		holder.delete.setOnClickListener(listener);
		holder.operation.setOnClickListener(listener);
		// Outside a Chinese locale the button texts are shrunk to 11sp.
		if (!(FormatUtil.isChineseLocale())) {
			holder.delete.setTextSize(11.0F);
			holder.operation.setTextSize(11.0F);
		}
		// Only these two states set visibility and labels; any other state leaves whatever the
		// recycled row last held.
		switch (item.getState()) {
		case 40001:
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(downtimeStr + item.getDownloadTime());
			holder.progressLayout.setVisibility(View.GONE);
			holder.operation.setText(activity.context
					.getString(R.string.common_button_install));
			break;
		case 40003:
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(downtimeStr + item.getDownloadTime());
			holder.progressLayout.setVisibility(View.GONE);
			holder.operation.setText(activity.context
					.getString(R.string.common_button_uninstall));
			break;
		}

		return v;
	}
}
