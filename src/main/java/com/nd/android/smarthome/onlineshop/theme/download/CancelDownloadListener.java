/*
 * Dialog click listener that calls the manager's downloadFreeTheme for any button, ignoring which
 * dialog or button fired.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {

    private ThemeDownloadManager manager;

    CancelDownloadListener(ThemeDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        manager.downloadFreeTheme();
    }
}
