/*
 * Refreshes the download state of a soft-lib item when a package broadcast names it. It matches
 * the broadcast data against each item's package, re-reads that item's state from DownloadService,
 * and posts message 10000 to the activity.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;

import java.util.Iterator;

final class SoftLibPackageReceiver extends BroadcastReceiver {
	private SoftMgrSoftLibActivity activity;
	SoftLibPackageReceiver(SoftMgrSoftLibActivity softMgrSoftLibActivity) {
		activity = softMgrSoftLibActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String packageStr = intent.getDataString();
		if (packageStr != null) {
			Iterator iter = activity.items.iterator();
			while(iter.hasNext()){
				DownloadItem curItem =  (DownloadItem)iter.next();
				// Only the first item whose "package:"-prefixed name matches without regard to
				// case is updated.
				if(("package:" + curItem.getPackageName()).equalsIgnoreCase(packageStr)){
					int state = DownloadService.getDownloadState(activity.context,curItem);
					curItem.setState(state);
					activity.postMessage(10000);
					break;
				}
			}
		}
	}

}
