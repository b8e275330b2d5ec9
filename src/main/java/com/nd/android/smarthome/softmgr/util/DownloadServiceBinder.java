/*
 * Binder handed to bound clients; they reach the running DownloadService through its service
 * field.
 */
package com.nd.android.smarthome.softmgr.util;

import android.os.Binder;

public final class DownloadServiceBinder extends Binder {
	final DownloadService service;

	public DownloadServiceBinder(DownloadService service) {
		this.service = service;
	}
}
