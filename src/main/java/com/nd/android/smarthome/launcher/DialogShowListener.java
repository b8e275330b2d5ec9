/*
 * When the rename dialog appears it marks the launcher as waiting for a result, then focuses the
 * name field and asks the input method manager to show the soft keyboard for it. The focus request
 * comes first so the keyboard opens for a field that already holds focus.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class DialogShowListener implements DialogInterface.OnShowListener {
    private FolderRenameDialog dialog;

    DialogShowListener(FolderRenameDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.launcher.waitingForResult = true;
        // 输入框得到焦点，显示键盘
        this.dialog.nameInput.requestFocus();
        InputMethodManager mgr = (InputMethodManager) this.dialog.launcher
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(this.dialog.nameInput, 0);
    }
}
