/*
 * Cancel button of the download prompt built by AppItemClickListener; pressing it only dismisses
 * the dialog and starts nothing.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import android.content.DialogInterface;

/**
 *  下载对话框
 */

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	DownloadCancelListener(AppItemClickListener owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private AppItemClickListener owner;
}
