/*
 * Ordinary label click: it cancels the pending auto-hide, shows the name popup anchored at the
 * label, then marks the label selected. The view's tag must be an Integer.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.view.View;

/**
 * 一般Label点击事件
 */
final class LabelClickListener implements View.OnClickListener {
    private SmartGroupLabels labels;

    LabelClickListener(SmartGroupLabels labels) {
        this.labels = labels;
    }

    @Override
    public final void onClick(View view) {
        labels.cancelAutoHide();
        labels.showLabelPopup(view);
        labels.selectLabel((Integer) view.getTag());
    }
}
