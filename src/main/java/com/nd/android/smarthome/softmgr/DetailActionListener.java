/*
 * Handles clicks on the detail screen. The btn_left button acts on the current download item
 * according to its state code. Any other view, and any state whose branch breaks instead of
 * returning, finishes the screen.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.ApkUtils;

final class DetailActionListener implements View.OnClickListener {
	final SoftMgrDetailActivity activity;

	DetailActionListener(SoftMgrDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs DownloadStartTask on a new thread and shows the toast right away, without waiting for
	 * the download to start.
	 */
	private void startDownload() {
		if (activity.downloadItem != null) {
			Runnable downloadTask = new DownloadStartTask(this);
			Thread downloadThread = new Thread(downloadTask);
			downloadThread.start();
			SoftMgrDetailActivity.showToast(activity, activity.downloadItem.getTitle() + ":" + activity.getString(R.string.common_begin_download));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// States -1 and 40004 start a download and then finish. 40000 broadcasts a cancel
			// carrying the item and finishes. 40001 installs from the cache path and 40003
			// uninstalls, both keeping the screen open. 40002 starts a download and finishes
			// itself. Unknown codes return without finishing.
			switch (activity.downloadItem.getState()) {
			case -1:
				this.startDownload();
				break;
			case 40000:
				Intent intent = new Intent("receiver_cancel_download");
				intent.putExtra("extra_downloaditem", activity.downloadItem);
				activity.context.sendBroadcast(intent);
				break;
			case 40001:
				ApkUtils.installApk(activity.context, activity.downloadItem.getCachePath());
				return;
			case 40002:
				this.startDownload();
				activity.finish();
				return;
			case 40003:
				ApkUtils.uninstallApp(activity.context, activity.downloadItem.getPackageName());
				return;
			case 40004:
				this.startDownload();
				break;
			default:
				return;
			}
		}
		// 其他按钮以及未直接返回的状态都会关闭界面
		activity.finish();
	}
}
