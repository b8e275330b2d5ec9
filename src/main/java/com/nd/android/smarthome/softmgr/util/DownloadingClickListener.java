/*
 * Click handler that asks the downloading screen to reload its list through refresh.
 */
package com.nd.android.smarthome.softmgr.util;

import android.view.View;

final class DownloadingClickListener implements View.OnClickListener {

	private DownloadingActivity activity;

	DownloadingClickListener(DownloadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.refresh();
	}
}
