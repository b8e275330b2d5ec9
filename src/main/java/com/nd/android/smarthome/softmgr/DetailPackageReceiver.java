/*
 * Keeps the detail screen's single download item in step with package install and remove
 * broadcasts. An install of that package sets state 40003 and cancels the notification whose id is
 * the item's task id. A removal asks DownloadService for the item's current state. In both cases
 * the button text is then refreshed.
 */
package com.nd.android.smarthome.softmgr;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadService;

final class DetailPackageReceiver extends BroadcastReceiver {

	private SoftMgrDetailActivity detailActivity;

	DetailPackageReceiver(SoftMgrDetailActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String pkgSpecName = intent.getDataString();
		if (pkgSpecName != null) {
			// strip the "package:" prefix
			String pkgPureName = pkgSpecName.substring(8);
			// The match ignores case, and broadcasts for any other package fall through without a
			// refresh.
			if (pkgPureName.equalsIgnoreCase(detailActivity.downloadItem
					.getPackageName())) {
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
					detailActivity.downloadItem
							.setState(40003);
					NotificationManager nm = (NotificationManager) detailActivity.context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The task id string is parsed as the notification id, so it must be a decimal
					// int or Integer.parseInt throws NumberFormatException.
					nm.cancel(Integer.parseInt(detailActivity.downloadItem.getTaskId()));
				} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					int state = DownloadService.getDownloadState(detailActivity.context, 
							detailActivity.downloadItem);
					detailActivity.downloadItem.setState(state);
				}
				detailActivity.refreshButtonText();
			}
		}
	}
}
