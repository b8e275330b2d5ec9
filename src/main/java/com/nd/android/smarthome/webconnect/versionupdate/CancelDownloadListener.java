/*
 * Stop-button handler of WaitForDownloadDialog: it asks DownloadManager to stop the task
 * registered under the dialog's URL, then closes the dialog.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.view.View;

import com.nd.android.smarthome.utils.download.DownloadManager;

final class CancelDownloadListener implements View.OnClickListener {
	private WaitForDownloadDialog dialog;

	CancelDownloadListener(WaitForDownloadDialog waitForDownloadDialog) {
		dialog = waitForDownloadDialog;
	}

	@Override
	public final void onClick(View v) {
		DownloadManager.getInstance().stopDownload(dialog.url);
		dialog.finish();
	}
}
