/*
 * Drains the service's shared URL queue on its own thread: each URL is downloaded into the skin
 * directory, and a downloaded file is handed to a new InstallThread. The notification is refreshed
 * before and after each download. Counter changes are made while holding the tasksByUrl lock. A
 * cancel request seen between downloads stops the loop, counts the polled URL and every
 * still-queued URL as failures, and shows a failure notification. The running flag lets the
 * service avoid starting a second thread while one is still draining the queue.
 */
package com.nd.android.smarthome.onlineshop.smartwidget.download;

import com.nd.android.moborobo.launcher.R;

final class DownloadQueueThread extends Thread {
    private WidgetSkinDownloadService service;
    private boolean running = false;

    DownloadQueueThread(WidgetSkinDownloadService service) {
        this.service = service;
    }

    /**
     * Read by the service's onStart to decide whether a new queue thread must be started for newly
     * added URLs.
     */
    public final boolean isRunning() {
        return running;
    }

    public final void run() {
        if (!running) {
            running = true;

            String url;
            // The loop ends when poll returns null, so URLs that onStart adds while this thread
            // runs are still picked up.
            while ((url = (String) WidgetSkinDownloadService.pendingUrls.poll()) != null) {
                // The flag is checked only before each download, so a download already in progress
                // runs to completion first.
                if (service.cancelRequested) { // 收到取消请求时会走这儿
                    synchronized (WidgetSkinDownloadService.tasksByUrl) {
                        // The URL just polled plus all remaining ones count as failures; for
                        // example, one polled URL with three still queued adds 4.
                        WidgetSkinDownloadService.failureCount += 1
                                + WidgetSkinDownloadService.pendingUrls.size();
                        WidgetSkinDownloadService.pendingUrls.clear();
                    }
                    running = false;
                    
                    service.notificationIcon = R.drawable.down_fail;
                    service.notificationText = service.getString(R.string.down_msg);
                    service.notificationTitle = service.getString(R.string.down_msg);
                    
                    service.notificationManager.cancel(1749);
                    service.updateNotification();
                    return;
                }

                // A null file name skips the URL without changing any counter or removing its task
                // entry.
                String fileName = WidgetSkinDownloadService.getFileName(url);
                if (fileName != null) {
                    String filePath = WidgetSkinDownloadService.skinDir
                            + fileName;

                    service.notificationIcon = R.drawable.down_ing;
                    service.notificationContent = String.format(
                            service.notificationMessageFormat,
                            WidgetSkinDownloadService.tasksByUrl.size(),
                            WidgetSkinDownloadService.startedCount,
                            WidgetSkinDownloadService.successCount,
                            WidgetSkinDownloadService.failureCount);
                    service.updateNotification();
                    
                    // This blocks until the download ends; the returned path can differ from
                    // filePath when an .aspx redirect supplies another file name.
                    String installPath = WidgetSkinDownloadService.downloadFile(url, filePath);

                    // startedCount and runningCount rise only for downloaded files; InstallThread
                    // later lowers runningCount again.
                    if (installPath != null) {
                        synchronized (WidgetSkinDownloadService.tasksByUrl) {
                            WidgetSkinDownloadService.startedCount++;
                            WidgetSkinDownloadService.runningCount++;
                        }
                        // The task is read from the map here, before its removal below, so the
                        // install thread still gets the skin metadata.
                        new InstallThread(service, installPath, (DownloadTask) WidgetSkinDownloadService.tasksByUrl
                                .get(url), url).start();
                    } else {
                        synchronized (WidgetSkinDownloadService.tasksByUrl) {
                            WidgetSkinDownloadService.failureCount++;
                        }
                        service.notificationIcon = R.drawable.down_fail;
                    }
                    
                    // The entry is dropped on success and on failure, so the map size shown in the
                    // notification counts URLs not yet processed.
                    if (WidgetSkinDownloadService.tasksByUrl.containsKey(url)) {
                        WidgetSkinDownloadService.tasksByUrl.remove(url);
                    }
                    
                    service.notificationText = "";
                    service.notificationContent = String.format(
                            service.notificationMessageFormat,
                            WidgetSkinDownloadService.tasksByUrl.size(),
                            WidgetSkinDownloadService.startedCount,
                            WidgetSkinDownloadService.successCount,
                            WidgetSkinDownloadService.failureCount);
                    service.updateNotification();
                }
            }
        }

        // Also reached when a second run call finds the flag already set.
        running = false;
    }
}
