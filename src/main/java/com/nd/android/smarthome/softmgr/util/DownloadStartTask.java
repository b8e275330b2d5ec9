/*
 * Runs one download on a worker thread and reports its end to the service.
 */
package com.nd.android.smarthome.softmgr.util;

import android.os.Message;

final class DownloadStartTask implements Runnable {
	private final DownloadItem item;
	private DownloadService service;

	DownloadStartTask(DownloadService service, DownloadItem item) {
		this.service = service;
		this.item = item;
	}

	@Override
	public final void run() {
		// This sets the process-wide default handler, not only this thread's.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(service));
		
		DownloadService.downloadFile(service, item);

		// Sent only after downloadFile returns; what=1 carries the item to progressHandler.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = item;
		service.progressHandler.sendMessage(msg);
	}
}
