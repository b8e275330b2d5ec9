/*
 * Passes a download broadcast to the search screen by handing the serialized DownloadItem under
 * "extra_downloaditem" to SoftMgrSearchActivity.updateDownloadState.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	
	private SoftMgrSearchActivity activity;

	DownloadCompleteReceiver(SoftMgrSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadItem item = (DownloadItem) intent
				.getSerializableExtra("extra_downloaditem");
		// Broadcasts without that extra are ignored.
		if (item != null) {
			SoftMgrSearchActivity.updateDownloadState(activity, item);
		}
	}
}
