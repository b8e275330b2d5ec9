/*
 * Any button click on the rename dialog calls applyRename, since the which argument is never
 * checked.
 */
package com.nd.android.smarthome.launcher;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    private FolderRenameDialog dialog;

    DialogDismissListener(FolderRenameDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.applyRename();
    }
}
