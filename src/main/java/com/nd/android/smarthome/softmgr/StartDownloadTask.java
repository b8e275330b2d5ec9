/*
 * Runnable that calls startService on the upgrade activity's context for DownloadService. It
 * passes the item given to the constructor in the "extra_downloaditem" extra, the same key
 * DownloadReceiver reads.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;

import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;

final class StartDownloadTask implements Runnable {

    private SoftMgrUpgradeActivity activity;

    private final DownloadItem     item;

    StartDownloadTask(final SoftMgrUpgradeActivity act, final DownloadItem item) {
        activity = act;
        this.item = item;
    }

    @Override
    public final void run() {
        final Intent intent = new Intent(activity.context, DownloadService.class);
        intent.putExtra("extra_downloaditem", item);
        activity.context.startService(intent);
    }
}
