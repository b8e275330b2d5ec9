/*
 * Cancels one running download when a broadcast carries its item under the extra_downloaditem key,
 * then updates the service's notification.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadCancelReceiver extends BroadcastReceiver {
	private DownloadService service;

	DownloadCancelReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		DownloadItem item = (DownloadItem) intent
				.getSerializableExtra("extra_downloaditem");

		if (item != null) {
			((Thread) service.downloadThreads.get(item.getTaskId())).interrupt();
			DownloadService.downloads.remove(item.getTaskId());
			service.downloadThreads.remove(item.getTaskId());

			DownloadService.updateNotification(service, true);
		}
	}
}
