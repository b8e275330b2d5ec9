/*
 * When the dialog's positive button is clicked, starts a DeleteAllTask on a new thread and hands
 * it this listener, whose deleteAllListener field leads back to the DownloadedActivity.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.DialogInterface;

/**
 * 清空下载历史列表确认对话框按钮单击监听器
 */
final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener deleteAllListener;
    DeleteAllConfirmListener(DeleteAllClickListener deleteAllListener) {
        this.deleteAllListener = deleteAllListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new Thread(new DeleteAllTask(this)).start();
    }
}
