/*
 * Keeps the widget download wait dialog in step with download broadcasts, matched by action
 * string. Start and progress events refresh its name, size text and bar, and copy name, url and
 * icon id into the dialog's fields. Failure or success finishes the dialog.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.smarthome.pandabox.util.FormatUtil;

final class DownloadStatusReceiver extends BroadcastReceiver {
	private WaitForWidgetDownloadDialog dialog;
	DownloadStatusReceiver(WaitForWidgetDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle data = new Bundle();
		if ("ACTION_MSG_CODE_DOWNLOAD_FAILED".equals(intent.getAction())) {
			dialog.finish();
		}else if("ACTION_MSG_CODE_DOWNLOADING".equals(intent.getAction())){
			data = intent.getExtras();
			long downloadedSize = data.getLong("downloadedSize", 0);
			long fileSize = data.getLong("fileSize", 0);
			// A missing, zero or negative size (content length is -1 when unknown) would divide by
			// zero or give a negative percent, so the bar stays at 0.
			if(fileSize <= 0){
				dialog.progressBar.setProgress(0);
			}else{
				// Percent of bytes received, e.g. 512000 of 2048000 gives 100*512000/2048000 = 25;
				// the multiply is done in long before the cast.
				dialog.progressBar.setProgress((int) (100 * downloadedSize /fileSize));
			}
			dialog.appName = data.getString("name");
			dialog.url = data.getString("url");
			dialog.iconId = data.getInt("iconId", -1);
			dialog.nameText.setText(dialog.appName);
			dialog.progressText.setText(FormatUtil.formatFileSize(downloadedSize) + " / " + FormatUtil.formatFileSize(fileSize));
		}else if("ACTION_MSG_CODE_DOWNLOAD_START".equals(intent.getAction())){
			data = intent.getExtras();
			long fileSize = data.getLong("fileSize", 0);
			dialog.appName = data.getString("name");
			dialog.url = data.getString("url");
			dialog.iconId = data.getInt("iconId", -1);
			dialog.nameText.setText(dialog.appName);
			dialog.progressText.setText("0 / " + FormatUtil.formatFileSize(fileSize));
		}else if("ACTION_MSG_CODE_DOWNLOAD_SUCCESS".equals(intent.getAction())){
			dialog.finish();
		}
	}
}
