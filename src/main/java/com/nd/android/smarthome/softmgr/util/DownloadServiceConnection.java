/*
 * Connects DownloadingActivity to its download service. On connect it takes the service out of the
 * DownloadServiceBinder, registers the activity's downloadListener with it when the service is
 * present, and refreshes the activity. On disconnect it only posts message 20001 and leaves
 * activity.downloadService unchanged.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 后台下载服务连接监听器
 */
final class DownloadServiceConnection implements ServiceConnection {
    private DownloadingActivity activity;

    DownloadServiceConnection(DownloadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        Log.d("DownloadServiceConnection", "Service Connection Success");
        // The cast needs the binder to be a DownloadServiceBinder; any other IBinder throws
        // ClassCastException.
        activity.downloadService = ((DownloadServiceBinder) service).service;
        if (activity.downloadService != null) {
            activity.downloadService.registerHandler(activity.downloadListener);
        }
        // Refresh runs even when the binder held no service.
        activity.refresh();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        Log.d("DownloadServiceConnection", "Service Connection Filed");
        DownloadingActivity.sendMessage(activity, 20001);
    }
    
}
