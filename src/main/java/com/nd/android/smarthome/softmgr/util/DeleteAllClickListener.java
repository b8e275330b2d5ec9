/*
 * Handles a click by showing an alert dialog whose message joins the confirm string, the
 * delete-all string and a question mark. The positive button gets a DeleteAllConfirmListener and
 * the negative button a CancelDialogListener, each built with this listener, which in turn holds
 * the DownloadedActivity.
 */
package com.nd.android.smarthome.softmgr.util;

import android.app.AlertDialog;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

/**
 * 清空下载历史列表按钮单击监听器
 */
final class DeleteAllClickListener implements View.OnClickListener {
    final DownloadedActivity activity;
    DeleteAllClickListener(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String tip = new StringBuilder().append(activity.getString(R.string.common_button_confirm)).append(activity.getString(R.string.common_delete_all)).append("?").toString();
        
        // The dialog is attached to activity.getParent(), so the DownloadedActivity must be
        // embedded in a parent activity; Activity.getParent() returns null otherwise.
        new AlertDialog.Builder(activity.getParent())
        .setTitle(R.string.common_tip)
        .setMessage(tip)
        .setPositiveButton(R.string.common_button_confirm, new DeleteAllConfirmListener(this))
        .setNegativeButton(R.string.common_button_cancel, new CancelDialogListener(this))
        .create()
        .show();
    }
}
