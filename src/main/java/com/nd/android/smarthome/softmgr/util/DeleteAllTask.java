package com.nd.android.smarthome.softmgr.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes every downloaded package and its history entry, then refreshes the downloaded list.
 */
final class DeleteAllTask implements Runnable {
	private DeleteAllConfirmListener listener;

	DeleteAllTask(DeleteAllConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		DownloadedActivity activity = listener.deleteAllListener.activity;
		List items = new ArrayList(activity.items);
		for (Object object : items) {
			DownloadItem item = (DownloadItem) object;
			DownloadHistoryStore.removeHistory(item);
			if (item.getCachePath() != null) {
				new File(item.getCachePath()).delete();
			}
		}
		// The shown list is emptied on the UI thread.
		activity.uiHandler.obtainMessage(20001, new ArrayList()).sendToTarget();
	}
}
