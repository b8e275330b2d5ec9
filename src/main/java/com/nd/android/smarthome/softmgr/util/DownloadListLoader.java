/*
 * Background task that fills the downloading screen's list from the service, then tells the screen
 * to show it and load icons.
 */
package com.nd.android.smarthome.softmgr.util;

import java.util.List;

final class DownloadListLoader implements Runnable {
	private DownloadingActivity activity;
	
	DownloadListLoader(DownloadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		List items = null;
		long startTime = 0;
		
		try {
			startTime = System.currentTimeMillis();
			// Rechecks without pausing for up to about one second, until the service is bound and
			// returns a non-empty list; if that never happens, the activity's items stay as they
			// were.
			do {
				if (activity.downloadService != null) {
					items = DownloadService.getDownloadList();
				}
				if (items != null && items.size() > 0) {
					synchronized (activity.items) {
						activity.items.clear();
						activity.items.addAll(items);
					}
					break;
				}
			} while (System.currentTimeMillis() - startTime <= 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Message 20001 and icon loading run even when no list arrived, so the screen can still
		// show its empty state.
		try {
			DownloadingActivity.sendMessage(activity, 20001);
			DownloadingActivity.loadIcons(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
