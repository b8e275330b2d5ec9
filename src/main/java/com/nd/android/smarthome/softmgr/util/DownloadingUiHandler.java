/*
 * Applies loader results to the downloading screen on the thread that owns this handler.
 */
package com.nd.android.smarthome.softmgr.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class DownloadingUiHandler extends Handler {
	
	private DownloadingActivity activity;
	
	DownloadingUiHandler(DownloadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// The loading indicator is hidden for every message, including codes this switch ignores.
		activity.progressView.setVisibility(View.GONE);
		switch (msg.what) {
		case 20001:
			if (activity.items != null && activity.items.size() > 0) {
				activity.adapter.notifyDataSetChanged();
				StringBuffer title = new StringBuffer(activity
						.getString(R.string.common_on_downloading));
				// Three items, for example, give the title text followed by (3).
				title.append("(").append(activity.items.size()).append(")");
				
				activity.titleView.setText(title.toString());
			} else {
				// With no items, the empty view's heading text is replaced, its drawables are
				// cleared and the view is shown.
				TextView headView = (TextView) activity.emptyView
						.findViewById(R.id.tv_nodata_main);
				headView.setText(activity
						.getText(R.string.common_no_downloading));
				headView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				
	            activity.emptyView.setVisibility(View.VISIBLE);
				// The list may have just lost its last row (cancel), so it is redrawn empty.
				activity.adapter.notifyDataSetChanged();
			}
			// finishRefresh runs for both branches of 20001, but not for 20000, which IconLoader
			// sends after each batch of icons.
			DownloadingActivity.finishRefresh(activity);
			break;
		case 20000:
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
