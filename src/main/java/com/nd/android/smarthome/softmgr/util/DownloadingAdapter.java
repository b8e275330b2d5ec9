/*
 * Binds in-progress downloads to rows of the download_list_item layout. The delete button is
 * hidden and the operation button reads cancel, with a DownloadingOperClickListener for the row
 * position. A 40000 item shows bytes so far over total, a progress bar and a percentage, while a
 * 40002 item hides the bar and shows a red failure text in place of the time.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

final class DownloadingAdapter extends BaseAdapter {

	final DownloadingActivity activity;

	List items;
	private Context context;
	private LayoutInflater inflater;

	public DownloadingAdapter(DownloadingActivity activity, Context context,
			List items) {
		this.activity = activity;
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		DownloadItem item = (DownloadItem) items.get(position);

		View v;
		// 如果 convertView 不为空，应该尽可能重复使用它
		if (convertView == null) {
			v = inflater.inflate(R.layout.download_list_item, null);

			DownloadingViewHolder viewHolder = new DownloadingViewHolder(this);
			viewHolder.icon = (ImageView) v.findViewById(R.id.im_imageInfo);
			viewHolder.title = (TextView) v.findViewById(R.id.tv_title);
			viewHolder.version = (TextView) v.findViewById(R.id.tv_version);
			viewHolder.size = (TextView) v.findViewById(R.id.tv_size);
			viewHolder.progressBar = (ProgressBar) v
					.findViewById(R.id.pb_progress);
			viewHolder.time = (TextView) v.findViewById(R.id.tv_time);
			viewHolder.delete = (TextView) v.findViewById(R.id.tv_delete);
			viewHolder.operation = (TextView) v.findViewById(R.id.tv_oper);
			viewHolder.rate = (TextView) v.findViewById(R.id.tv_rate);
			viewHolder.progressLayout = (LinearLayout) v
					.findViewById(R.id.ll_progress);
			v.setTag(viewHolder);
		} else {
			v = convertView;
		}
		String versionStr = activity.context.getText(R.string.common_version)
				+ ":";
		String sizeStr = activity.context.getText(R.string.common_size) + ":";
		DownloadingViewHolder viewHolder = (DownloadingViewHolder) v.getTag();
		viewHolder.icon.setImageBitmap(item.getIcon());
		viewHolder.title.setText(item.getTitle());
		viewHolder.version.setText(versionStr + item.getVersion());
		String sizeText = FileSizeFormatter.formatFileSize(item.getFileSize());
		viewHolder.size.setText(sizeStr + sizeText);
		// Reset to black on each bind because the failed case turns it red and rows are recycled.
		viewHolder.time.setTextColor(Color.BLACK);
		DownloadingOperClickListener listener = new DownloadingOperClickListener(this,
				position);
		viewHolder.delete.setVisibility(View.GONE);
		viewHolder.operation.setOnClickListener(listener);
		long total;
		int percent;
		// Other states change no visibility or label, so a recycled row keeps the last layout it
		// showed.
		switch (item.getState()) {
		case 40000:
			long current = item.getDownloadedSize();
			total = item.getFileSize();
			String currentText = FileSizeFormatter.formatFileSize(current);
			String totalText = FileSizeFormatter.formatFileSize(total);
			// Replaces the plain size set above with current over total, such as 2.50MB/10.00MB.
			viewHolder.size.setText(sizeStr + currentText + "/" + totalText);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.progressLayout.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setMax(100);
			// Float division: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25, shown as 25%;
			// with a total of 0 and nothing downloaded the result is NaN, which the cast turns
			// into 0.
			percent = (int) ((current / (float) total) * 100.0F);
			viewHolder.progressBar.setProgress(percent);
			viewHolder.rate.setText(percent + "%");
			viewHolder.operation.setText(activity.context
					.getString(R.string.common_button_cancel));
			break;
		case 40002:
			viewHolder.progressLayout.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setTextColor(Color.RED);
			viewHolder.time.setText(activity.context
					.getString(R.string.common_download_failed));
			viewHolder.operation.setText(activity.context
					.getString(R.string.common_button_cancel));
			break;
		}
		return v;
	}
}
