/*
 * Redraws the downloading list on any message, whatever its what code, once the activity has an
 * adapter; until then messages are ignored.
 */
package com.nd.android.smarthome.softmgr.util;

import android.os.Handler;
import android.os.Message;

final class DownloadingRefreshHandler extends Handler {
	private DownloadingActivity activity;

	DownloadingRefreshHandler(DownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
