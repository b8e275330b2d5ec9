/*
 * Confirm-dialog callback that starts a background download of the file manager package when
 * confirmed; selecting and cancelling do nothing, and getSelected always reports index 0.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.os.Build;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.ui.common.SortDialogListener;
import com.nd.android.smarthome.webconnect.DownloadThread;

final class DownloadDialogCallback implements SortDialogListener {

    private SmartQuickOthersView othersView;

    DownloadDialogCallback(SmartQuickOthersView othersview) {
        this.othersView = othersview;
    }

    @Override
    public final int getSelected() {
        return 0;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // The URL is filled from WidgetConstants.softUrlFormat with the SDK level as a decimal
        // string and the package name.
        String url = String.format(WidgetConstants.softUrlFormat, Build.VERSION.SDK_INT + "", "com.nd.android.smarthome.filemanager");
        // The URL's hash code is passed as the third argument, so the same URL always gives the
        // same number.
        DownloadThread th = new DownloadThread(othersView.getContext(), url, url.hashCode(), othersView.getContext().getResources().getString(R.string.file_manager_91));
        th.start();
    }

    @Override
    public final void onSelect(int i) {
    }
}
