/*
 * On click, stops the download tracked under the dialog's url, cancels the notification posted
 * under its icon id, then closes the dialog; DownloadStatusReceiver copies both values into the
 * dialog.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.view.View;

import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.utils.download.DownloadManager;

final class InstallClickListener implements View.OnClickListener {
	private WaitForWidgetDownloadDialog dialog;

	InstallClickListener(WaitForWidgetDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		DownloadManager.getInstance().stopDownload(dialog.url);
		DownloadNotifier.cancel(dialog, dialog.iconId);
		dialog.finish();
	}
}
