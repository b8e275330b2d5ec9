/*
 * Closes the SmartGroupLabels name popup when a message arrives. showLabelPopup posts one 1500 ms
 * ahead, so each popup closes about 1.5 s after it is shown.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.os.Handler;
import android.os.Message;

/**
 * 分组滑动视图内部消息处理ui
 */
final class DismissHandler extends Handler {
    private SmartGroupLabels labels;

    DismissHandler(SmartGroupLabels labels) {
        this.labels = labels;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (labels.popup != null) {
            labels.popup.dismiss();
        }
    }
}
