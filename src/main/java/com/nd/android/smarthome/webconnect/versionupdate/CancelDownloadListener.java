package com.nd.android.smarthome.webconnect.versionupdate;

import android.view.View;

import com.nd.android.smarthome.utils.net.DownloadManager;

final class CancelDownloadListener implements View.OnClickListener {
	private WaitForDownloadDialog dialog;

	CancelDownloadListener(WaitForDownloadDialog waitForDownloadDialog) {
		dialog = waitForDownloadDialog;
	}

	@Override
	public final void onClick(View v) {
		DownloadManager.getInstance().cancelTask(dialog.url);
		dialog.finish();
	}
}
