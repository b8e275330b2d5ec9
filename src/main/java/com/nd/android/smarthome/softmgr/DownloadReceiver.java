/*
 * Broadcast receiver for the required-software screen. It takes the DownloadItem carried in the
 * "extra_downloaditem" extra and hands it to SoftMgrReqSoftActivity.updateItemState. Intents
 * without that extra are ignored.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;

final class DownloadReceiver extends BroadcastReceiver {

    private SoftMgrReqSoftActivity activity;

    DownloadReceiver(SoftMgrReqSoftActivity act) {
        this.activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final DownloadItem downloadItem = (DownloadItem) intent.getSerializableExtra("extra_downloaditem");
        if (downloadItem != null) {
            SoftMgrReqSoftActivity.updateItemState(activity, downloadItem);
        }
    }

}
