/*
 * Handler for the no-notify panel. Message 10000 refreshes the activity's unNotifyAdapter when it
 * exists, and every other message is ignored.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Handler;
import android.os.Message;

final class UpgradeHandler2 extends Handler {
    private NotifyPanelToggleListener controller;

    UpgradeHandler2(NotifyPanelToggleListener controller) {
        this.controller = controller;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10000:
            // The null check covers messages that arrive before the adapter has been created.
            if (this.controller.activity.unNotifyAdapter != null) {
                this.controller.activity.unNotifyAdapter.notifyDataSetChanged();
                return;
            }
            return;
        default:
            return;
        }
    }
}
