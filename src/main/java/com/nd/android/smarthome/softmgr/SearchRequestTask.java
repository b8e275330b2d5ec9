/*
 * Fetches one page of search results on a background thread. It stores the total count and the
 * page's items on the search activity, then reports back through activity.postMessage. When the
 * page has items, their icons are queued for loading. The completion message is always sent,
 * including after a failure.
 */
package com.nd.android.smarthome.softmgr;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import com.nd.android.smarthome.softmgr.util.DownloadBatch;

final class SearchRequestTask implements Runnable{
	private final int completionMessage;
	private SoftMgrSearchActivity activity;
	/**
	 * 
	 * @param msg 请求完成后发送的消息
	 */
	SearchRequestTask(SoftMgrSearchActivity searchActivity,int msg) {
		activity = searchActivity;
		completionMessage  = msg;
	}

	/**
	 * 请求搜索结果，并调用postMessage发送结果
	 */
	public final void run() {
		try {
			String encodedContent = activity.lastKeyword;
			encodedContent = URLEncoder.encode(encodedContent);
			
			// "{0}" takes the page index and "{1}" the URL-encoded keyword. For example, page 2
			// with keyword "a b" puts "2" and "a+b" into the URL.
			String reqUrl = activity.currentUrl.replace("{0}", "" + activity.pageIndex).replace("{1}", encodedContent);
			DownloadBatch batch = SoftwareUpdateUtil.fetchAppPage(reqUrl,activity.context);
			activity.totalCount = batch.totalSize;
			activity.pendingItems = batch.items;
			if (activity.pendingItems!=null&&activity.pendingItems.size()>0) {
				SoftMgrSearchActivity.loadIcons(activity, activity.pendingItems);
			}
		}catch (Exception e) {
			// Network and URL errors post message 10004 before the completion message. Any other
			// exception is only printed. In both cases pendingItems is set to null.
			if (e instanceof MalformedURLException||e instanceof IOException||e instanceof SocketTimeoutException) {
				activity.postMessage(10004);
			}else{			
				e.printStackTrace();
			}
			activity.pendingItems = null;			
		}
		// Sent after both the success path and the catch block, so the activity always learns that
		// the request has ended.
		activity.postMessage(completionMessage);
		return;
	}
}
