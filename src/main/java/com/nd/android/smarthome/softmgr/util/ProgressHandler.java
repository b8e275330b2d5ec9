package com.nd.android.smarthome.softmgr.util;

import android.os.Handler;
import android.os.Message;

/**
 * Gets what = 1 with the item once its download thread ends: shows the result notification, then
 * drops the ongoing notification when nothing else downloads, or updates its count.
 */
final class ProgressHandler extends Handler {
	private DownloadService service;

	ProgressHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		DownloadService.showResultNotification(service, (DownloadItem) msg.obj);
		if (DownloadService.downloads == null || DownloadService.downloads.isEmpty()) {
			service.notificationManager.cancel(1980);
		} else {
			DownloadService.updateNotification(service, false);
		}
	}
}
