/*
 * Fetches one page of the required-software list on a worker thread and hands it to the UI thread
 * through activity fields. The page URL is a base URL plus activity.pageIndex. The task stores
 * totalCount and itemList, sorts the items with the current sortComparator and starts icon
 * loading. It then sends messageWhat to uiHandler, and ReqSoftHandler handles 10001 as a first
 * load and 10002 as a further page. pageIndex advances only after a fetch succeeded, so a failed
 * page is requested again on the next run.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Message;

import com.nd.android.smarthome.softmgr.util.DownloadBatch;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;

/**
 * 
 * <p/>
 * 加载必备软件列表的任务
 */
final class LoadSoftListTask implements Runnable {

    private SoftMgrReqSoftActivity activity;

    /**
     * 要提交到UI线程消息的what
     */
    private final int              messageWhat;

    LoadSoftListTask(final SoftMgrReqSoftActivity act, final int what) {
        activity = act;
        messageWhat = what;
    }

    @Override
    public final void run() {
        try {
            if (NetworkUtils.isNetworkAvailable(activity.context)) {// 网络正常
                final StringBuilder sb = new StringBuilder();
                sb.append(activity.usefulUrl);
                sb.append(activity.pageIndex);
                DownloadBatch batch;
                try {
                    // A failure on the main URL retries the backup URL with the same page index.
                    // If that also throws, the outer catch handles it.
                    batch = SoftwareUpdateUtil
                            .fetchAppPage(sb.toString(), activity.context);
                } catch (Exception primaryError) {
                    // 主地址失败，使用备用地址
                    batch = SoftwareUpdateUtil.fetchAppPage(activity.usefulBackupUrl
                            + String.valueOf(activity.pageIndex), activity.context);
                }
                activity.totalCount = batch.totalSize;
                activity.itemList = batch.items;
                // A null or empty page skips sorting and icon loading, but totalCount and itemList
                // are still replaced.
                if (activity.itemList != null && activity.itemList.size() > 0) {
                    Collections.sort(activity.itemList, activity.sortComparator);
                    SoftMgrReqSoftActivity.loadIcons(activity, batch.items);
                }
            } else { // 网络不通，使用备用地址
                StringBuilder sb = new StringBuilder();
                sb.append(activity.usefulBackupUrl);
                sb.append(activity.pageIndex);
                final DownloadBatch batch = SoftwareUpdateUtil.fetchAppPage(sb.toString(), activity.context);
                activity.totalCount = batch.totalSize;
                activity.itemList = batch.items;
                if (activity.itemList != null && activity.itemList.size() > 0) {
                    Collections.sort(activity.itemList, activity.sortComparator);
                    SoftMgrReqSoftActivity.loadIcons(activity, batch.items);
                }
            }
            activity.pageIndex++;
        } catch (Exception e) {
            // On URL or I/O errors the UI is asked to show the no-connection text (10003).
            // itemList is cleared on every failure, so the handler sees no new items.
            if (e instanceof MalformedURLException || e instanceof IOException
                    || e instanceof SocketTimeoutException) {
                activity.postMessage(10003);
            } else {
                e.printStackTrace();
            }
            activity.itemList = null;
        }
        final Message msg = new Message();
        msg.what = messageWhat;
        activity.uiHandler.sendMessage(msg);
    }
}
