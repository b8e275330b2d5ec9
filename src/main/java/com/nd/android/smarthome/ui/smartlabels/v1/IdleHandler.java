/*
 * Target of the what-0 auto-hide timer messages that SmartGroupLabels posts and cancels. Handling
 * one performs no work here.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.os.Handler;
import android.os.Message;

/**
 * 分组滑动视图内部消息处理ui
 */
final class IdleHandler extends Handler {
    private SmartGroupLabels labels;

    IdleHandler(SmartGroupLabels labels) {
        this.labels = labels;
    }

    @Override
    public final void handleMessage(Message msg) {
    }
}
