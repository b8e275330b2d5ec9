/*
 * On cancel of the rename dialog it calls resetRenameState; the parameter shadows the field, hence
 * this.dialog.
 */
package com.nd.android.smarthome.launcher;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private FolderRenameDialog dialog;

    DialogCancelListener(FolderRenameDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.resetRenameState();
    }
}
