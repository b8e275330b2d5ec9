/*
 * Carries the skin metadata and package name queued with one URL for the install step.
 */
package com.nd.android.smarthome.onlineshop.smartwidget.download;

import com.nd.android.smarthome.onlineshop.smartwidget.SkinInfo;

final class DownloadTask {
    DownloadTask(WidgetSkinDownloadService service) {
        this.service = service;
    }

    private WidgetSkinDownloadService service;

    SkinInfo skinInfo;
    String      packageName;
}
