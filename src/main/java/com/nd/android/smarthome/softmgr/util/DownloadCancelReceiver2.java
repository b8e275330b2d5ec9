/*
 * Handles a broadcast whose "extra_downloaditem" extra holds a DownloadItem. It removes the first
 * entry in the downloading activity's item list that has the same package name and posts message
 * 20001 to the activity. Intents without that extra are ignored, and nothing happens if no entry
 * matches.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 取消下载广播接收器
 */
final class DownloadCancelReceiver2 extends BroadcastReceiver {
    private DownloadingActivity activity;
    
    DownloadCancelReceiver2(DownloadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DownloadItem item = (DownloadItem)intent.getSerializableExtra("extra_downloaditem");
        
        if (item == null) {
            return;
        }
        
        // The break right after remove stops the for-each before its iterator moves over the
        // changed list; every entry is cast to DownloadItem, and its package name must be
        // non-null.
        for (Object object : activity.items) {
            DownloadItem data = (DownloadItem) object;
            if (data.getPackageName().equals(item.getPackageName())) {
                activity.items.remove(data);
                DownloadingActivity.sendMessage(activity, 20001);
                break;
            }
        }
    }

}
