package com.nd.android.smarthome.onlineshop.theme.download;

import android.content.DialogInterface;

/**
 * A click calls manager.downloadFreeTheme(). Nothing is cancelled here.
 */
final class CancelDownloadListener implements DialogInterface.OnClickListener {

    private ThemeDownloadManager manager;

    CancelDownloadListener(ThemeDownloadManager m) {
        this.manager = m;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        manager.downloadFreeTheme();
    }
}
