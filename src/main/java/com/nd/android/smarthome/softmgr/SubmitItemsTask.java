/*
 * Fans a list out to the activity's executor, one ReqSoftUpdateTask per item in list order. Each
 * entry must be a SoftItem, or the cast throws and stops the remaining submissions.
 */
package com.nd.android.smarthome.softmgr;

import java.util.List;

final class SubmitItemsTask implements Runnable {

    private final List             items;

    final SoftMgrReqSoftActivity activity;

    SubmitItemsTask(final SoftMgrReqSoftActivity act, final List list) {
        this.activity = act;
        this.items = list;
    }

    @Override
    public final void run() {
        for (int i = 0; i < items.size(); i++) {
            final SoftItem item = (SoftItem) items.get(i);

            final ReqSoftUpdateTask task = new ReqSoftUpdateTask(this, item);
            activity.executor.execute(task);
        }
    }
}
