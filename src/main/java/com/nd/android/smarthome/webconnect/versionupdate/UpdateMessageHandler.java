/*
 * Turns DownloadThread's message codes into UI changes on WaitForDownloadDialog: the progress bar
 * and size text for 1003 and 1002, the package installer for 1001, and a toast for 1000. Both
 * success and failure remove the task from DownloadManager and close the dialog.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.utils.download.DownloadManager;

final class UpdateMessageHandler extends Handler {

	private WaitForDownloadDialog dialog;

	UpdateMessageHandler(WaitForDownloadDialog waitForDownloadDialog) {
		dialog = waitForDownloadDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002: { // progress update
			Bundle bundle = msg.getData();
			long downloadedSize = bundle.getLong("downloadedSize", 0);
			long fileSize = bundle.getLong("fileSize", 0);
			// An unknown length (-1) or zero shows 0% instead of dividing by zero.
			if (fileSize <= 0) {
				dialog.progressBar.setProgress(0);
			} else {
				// Multiplying by 100L before dividing keeps the math in long and truncates; for
				// example, 3,000,000 of 12,000,000 bytes gives 25.
				dialog.progressBar.setProgress((int) (100L * downloadedSize / fileSize));
			}
			dialog.sizeView.setText(FormatUtil.formatFileSize(downloadedSize) + " / "
					+ FormatUtil.formatFileSize(fileSize));
		}
			break;

		case 1001: { // download succeeded
			DownloadManager.getInstance().removeTask(dialog.url);
			
			Intent intent = new Intent("android.intent.action.VIEW");
			// The path is built the same way as DownloadThread's final file, rootDir + "/" + name
			// + ".apk".
			intent.setDataAndType(Uri.parse("file://" + AppEnvironment.rootDir + "/" + dialog.fileName
					+ ".apk"), "application/vnd.android.package-archive");
			dialog.startActivity(intent);
			dialog.finish();
			break;
		}
		case 1000: // download failed
			Toast.makeText(dialog, R.string.text_unsuccessfully_downloaded, Toast.LENGTH_SHORT).show();
			DownloadManager.getInstance().removeTask(dialog.url);
			dialog.finish();
			break;
		case 1003: { // download started
			Bundle bundle = msg.getData();
			long fileSize = bundle.getLong("fileSize", 0);
			dialog.sizeView.setText("0" + " / " + FormatUtil.formatFileSize(fileSize));
		}
			break;
		default:
			break;
		}
	}
}
