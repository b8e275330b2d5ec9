/*
 * Handles a package broadcast for the required-software screen. It looks for the item whose
 * "package:" plus name equals the intent's data string, ignoring case. It refreshes that item's
 * state from DownloadService and posts message 10000 through the activity.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;

final class ReqSoftPackageReceiver extends BroadcastReceiver {

	private SoftMgrReqSoftActivity activity;
	
	ReqSoftPackageReceiver(SoftMgrReqSoftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageUri = intent.getDataString();
		if(packageUri != null) {
			for(Object obj : activity.downloadItems) {
				DownloadItem item = (DownloadItem) obj;
				String dataStr = "package:"+item.getPackageName();
				// The whole data URI is compared, so no prefix needs stripping. The break means
				// only the first matching item is updated.
				if(dataStr.equalsIgnoreCase(packageUri)) {
					int state = DownloadService.getDownloadState(activity.context, item);
					item.setState(state);
					activity.postMessage(10000);
					break;
				}
			}
		}
	}
}
