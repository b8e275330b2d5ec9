/*
 * A Runnable that starts DownloadService for the detail activity's download item, passing it under
 * the "extra_downloaditem" key.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadService;

final class DownloadStartTask implements Runnable {
	
	private DetailActionListener owner;
	
	DownloadStartTask(DetailActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Intent intent = new Intent(owner.activity.context,
				DownloadService.class);
		// The item is read from the activity when run executes, not when the task is built.
		intent.putExtra(
				"extra_downloaditem",
				owner.activity.downloadItem);
		owner.activity.context
				.startService(intent);
	}
}
