/*
 * Forwards every click on its view to DownloadedActivity.refresh(), whichever view was clicked.
 */
package com.nd.android.smarthome.softmgr.util;

import android.view.View;

/**
 * 刷新按钮单击监听器
 */
final class RefreshClickListener implements View.OnClickListener {
    private DownloadedActivity activity;
    
    RefreshClickListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.refresh();
    }

}
