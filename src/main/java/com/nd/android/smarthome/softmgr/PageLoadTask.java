/*
 * Loads one page of the software list in the background. It builds the page URL, fetches it, sorts
 * the items and queues their icon loads, then advances the page index. It writes totalCount and
 * allItems on the activity, which SoftLibHandler reads after the posted message arrives.
 */
package com.nd.android.smarthome.softmgr;

import com.nd.android.smarthome.softmgr.util.DownloadBatch;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;

/**
 * Loads one page of the software list. completionMessage is the message code posted when the load
 * finishes: 10001 for the first page, 10003 for more.
 */
final class PageLoadTask implements Runnable {

	private SoftMgrSoftLibActivity activity;
	private final int completionMessage;

	PageLoadTask(SoftMgrSoftLibActivity act, int completionMessage) {
		this.activity = act;
		this.completionMessage = completionMessage;
	}

	@Override
	public void run() {
		try {
			// Example: with page index 2 and category 5, "{pi}" becomes "2" and "{typeId}" becomes
			// "5". The fallback URL template is used when no network is reported.
			String url = NetworkUtils.isNetworkAvailable(activity.context) ? activity.listUrl.replace("{pi}", activity.pageIndexDefault+"").replace("{typeId}", activity.categoryId+"") : activity.listUrlFallback.replace("{pi}", activity.pageIndexDefault+"").replace("{typeId}", activity.categoryId+"");
			System.out.println(url);
			DownloadBatch batch = SoftwareUpdateUtil.fetchAppPage(url,activity.context);
			activity.totalCount = batch.totalSize;
			activity.allItems = batch.items;
			if(activity.allItems != null && activity.allItems.size() > 0) {
				Collections.sort(activity.allItems, activity.sorter);
				SoftMgrSoftLibActivity.loadIcons(activity, activity.allItems);
			}
			// The index advances only after a successful fetch, so a failed load asks for the same
			// page next time.
			activity.pageIndexDefault++;
		} catch (Exception e) {
			// I/O failures post 10004 and return without the completion message, leaving allItems
			// as it was. Other failures clear allItems, so the handler appends nothing.
			if(e instanceof MalformedURLException || e instanceof IOException || e instanceof SocketTimeoutException) {
				activity.postMessage(10004);
				return;
			}else {
				e.printStackTrace();
				activity.allItems = null;
			}
		}
		activity.postMessage(completionMessage);
	}

}
