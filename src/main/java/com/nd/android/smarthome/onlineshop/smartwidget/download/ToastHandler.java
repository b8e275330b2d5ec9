/*
 * Receives the message updateNotification sends once every task has finished, shows the result
 * toast and removes the download notification.
 */
package com.nd.android.smarthome.onlineshop.smartwidget.download;

import android.os.Handler;
import android.os.Message;

final class ToastHandler extends Handler {
    private WidgetSkinDownloadService service;

    ToastHandler(WidgetSkinDownloadService service) {
        this.service = service;
    }

    public final void handleMessage(Message message) {
        service.showResultToast();
        service.notificationManager.cancel(1749);
    }
}
