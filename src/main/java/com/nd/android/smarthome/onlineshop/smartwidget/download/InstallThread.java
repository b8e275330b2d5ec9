/*
 * Finishes one downloaded skin: it counts a success, refreshes the notification, records the skin
 * in the local skin database and broadcasts that a skin download completed. The success is counted
 * before the database insert, so on any exception the outer catch takes the success back, lowers
 * runningCount and adds a failure. Thumbnail and preview icon paths are composed from cache
 * directories, the skin id and file names that FileUtils extracts from the skin's image URLs.
 */
package com.nd.android.smarthome.onlineshop.smartwidget.download;

import android.content.Intent;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSkinDao;
import com.nd.android.smarthome.activity.theme.smartwidget.SkinItem;
import com.nd.android.smarthome.onlineshop.smartwidget.SkinInfo;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.utils.FileUtils;

final class InstallThread extends Thread {
    private WidgetSkinDownloadService service;
    private String filePath;
    private DownloadTask task;
    private String url;

    public InstallThread(WidgetSkinDownloadService service, String filePath, DownloadTask task,
            String url) {
        this.service = service;
        this.filePath = filePath;
        this.task = task;
        this.url = url;
    }

    public final void run() {
        // With a null path nothing runs, and runningCount, already raised by the queue thread, is
        // left unchanged.
        if (filePath != null) {
            try {
                synchronized (WidgetSkinDownloadService.tasksByUrl) {
                    WidgetSkinDownloadService.successCount++;
                }
                
                service.notificationText = "";
                service.notificationIcon = R.drawable.down_succ;
                service.notificationContent = String.format(
                        service.notificationMessageFormat, WidgetSkinDownloadService.tasksByUrl
                                .size(), WidgetSkinDownloadService.startedCount,
                        WidgetSkinDownloadService.successCount,
                        WidgetSkinDownloadService.failureCount);
                service.updateNotification();
                
                // Removes the task entry here as well, so the map counts only URLs still waiting.
                WidgetSkinDownloadService.tasksByUrl.remove(url);

                try {
                    SkinInfo skinInfo = task.skinInfo;
                    String packageName = task.packageName;

                    SkinItem skinItem = new SkinItem();
                    // A non-numeric skin id throws NumberFormatException here, which ends in the
                    // failure path below.
                    skinItem.setId(Integer.parseInt(skinInfo.id));
                    skinItem.setTitle(skinInfo.name);
                    skinItem.setSize(skinInfo.size);
                    skinItem.setAuthor(skinInfo.author);
                    skinItem.setPackageName(packageName);
                    skinItem.setSkinFile(filePath);

                    String thumbDir = FileUtils.ensureDirectory(WidgetConstants.thumbCacheDir);
                    String thumbFileName = FileUtils.getFileName(skinInfo.logoUrl.toString(),false);
                    // The path is the thumbnail directory, a slash, the skin id, an underscore and
                    // the logo's file name, so two skins with the same image name do not collide.
                    skinItem.setThumbnail(thumbDir+"/"+skinInfo.id+"_"+thumbFileName);

                    String previewIconDir = FileUtils.ensureDirectory(WidgetConstants.previewCacheDir);
                    String previewIconFileName = FileUtils.getFileName(skinInfo.previewUrl.toString(),false);
                    skinItem.setPreviewIcon(previewIconDir+"/"+skinInfo.id+"_"+previewIconFileName);

                    LocalSkinDao dao = new LocalSkinDao(service.context);
                    dao.insertSkin(skinItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DownloadService", e.getMessage());
                    // The exception is rethrown so the outer catch can reverse the counters and
                    // count a failure.
                    throw e;
                }

                // Listeners for this action learn that a skin was added; it is sent only after the
                // insert succeeded.
                Intent intent = new Intent("nd.smarthome.widget.skin.download");
                service.context.sendBroadcast(intent);

                synchronized (WidgetSkinDownloadService.tasksByUrl) {
                    // On success the install is no longer in progress; the failure branch below
                    // lowers runningCount instead.
                    WidgetSkinDownloadService.runningCount--;
                }
            } catch (Exception e) {
                Log.e("DownloadService", "install theme error path: " + filePath);
                synchronized (WidgetSkinDownloadService.tasksByUrl) {
                    WidgetSkinDownloadService.successCount--;
                    WidgetSkinDownloadService.runningCount--;
                    WidgetSkinDownloadService.failureCount++;
                }
            }
        }
    }
}
