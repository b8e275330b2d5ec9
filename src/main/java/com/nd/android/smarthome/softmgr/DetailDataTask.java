/*
 * Loads the detail data for the shown item on a worker thread and reports the result to
 * DetailHandler. It sends 10002 on URL or I/O failure and 10001 otherwise, then refreshes the
 * button text.
 */
package com.nd.android.smarthome.softmgr;

import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 详情页数据加载任务
 * <p/>
 */
final class DetailDataTask implements Runnable {

    private SoftMgrDetailActivity activity;

    DetailDataTask(final SoftMgrDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        // Starts from detailResult and switches to detailUrl only when the network is up, so
        // loadAppDetail gets detailResult when offline.
        String xmlUrl = activity.detailResult;
        if (NetworkUtils.isNetworkAvailable(activity.context)) {
            xmlUrl = activity.detailUrl;
        }

        try {
            SoftwareUpdateUtil.loadAppDetail(xmlUrl, activity.context, activity.downloadItem);
        } catch (Exception exception) {
            // Only these two exception types end the task with the no-connection message. Any
            // other exception is printed and 10001 is still sent, so the screen shows whatever
            // fields were filled.
            if (exception instanceof MalformedURLException || exception instanceof IOException) {
                SoftMgrDetailActivity.sendMessage(activity.uiHandler, 10002);
                return;
            } else {
                exception.printStackTrace();
            }
        }
        // 更新元素
        SoftMgrDetailActivity.sendMessage(activity.uiHandler, 10001);
        // 设置按钮文本
        activity.refreshButtonText();
    }

}
