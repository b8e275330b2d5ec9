/*
 * Dismisses the dialog when the negative button of the clear-list confirmation built by
 * DeleteAllClickListener is clicked, so the list stays as it was; the constructor receives that
 * click listener.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.DialogInterface;

/**
 * 清空下载历史确认对话框的取消按钮单击监听器
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    @SuppressWarnings("unused")
    private DeleteAllClickListener deleteAllListener;

    CancelDialogListener(DeleteAllClickListener deleteAllClickListener) {
        this.deleteAllListener = deleteAllClickListener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
