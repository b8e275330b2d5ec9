package com.nd.android.smarthome.softmgr.util;

import android.util.Log;

/**
 * Uncaught exceptions of the download threads: logged, and the ongoing download notification,
 * which the user cannot clear, is removed.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private DownloadService service;

	CrashHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		Log.e("DownloadService", "uncaught in " + thread.getName(), ex);
		if (service.notificationManager != null) {
			service.notificationManager.cancel(1980);
		}
	}
}
