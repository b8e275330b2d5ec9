/*
 * A button click calls resetRenameState on the rename dialog, the same reset that cancelling runs;
 * which is ignored.
 */
package com.nd.android.smarthome.launcher;

import android.content.DialogInterface;

final class DialogPositiveListener implements DialogInterface.OnClickListener {
    private FolderRenameDialog dialog;

    DialogPositiveListener(FolderRenameDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.resetRenameState();
    }
}
