/*
 * Downloads one skin in the background and reports progress through notifications. A shared static
 * cache in LocalSmartWidgetSkinActivity, checked and filled under its own lock, marks a download
 * key as in progress, so a second thread with the same key does nothing. The thread that claims
 * the key shows a progress notification and calls downloadFile. It then shows a finished
 * notification with an install intent, or a failed one, and finally removes the key.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.app.PendingIntent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.DownloadNotifier;

/**
 * 皮肤下载线程
 */
final class SkinDownloadThread extends Thread {
	
	private LocalSmartWidgetSkinActivity activity;
	private int skinId;
	private String skinName;
	private String downloadKey;
	
	public SkinDownloadThread(LocalSmartWidgetSkinActivity activity,
									 String downloadKey, int skinId, String name) {
		this.activity = activity;
		this.downloadKey = downloadKey;
		this.skinId = skinId;
		// A negative id becomes positive, e.g. -7 becomes 7; this value is the id passed to every
		// notification.
		if (this.skinId < 0) {
			this.skinId = Math.abs(skinId);
		}
		skinName = name;
	}

	//--线程
	@Override
	public final void run() {
		boolean started;
		synchronized (LocalSmartWidgetSkinActivity.cache) {
			started = !LocalSmartWidgetSkinActivity.cache.containsKey(downloadKey);
			if (started) {
				LocalSmartWidgetSkinActivity.cache.put(downloadKey, downloadKey);
			}
		}
		if (started) {
			
			//点击通知栏第一次下载状态的反应Intent
			PendingIntent contentIntent = LocalSmartWidgetSkinActivity.createContentIntent(activity);
			String message = activity.context.getResources().getString(R.string.theme_downloading_tip);
			DownloadNotifier.notifyProgress(activity.context, skinId, 
					skinName, contentIntent, 0);
			
			String filePath = 
				LocalSmartWidgetSkinActivity.downloadFile(
						downloadKey, skinId, skinName, contentIntent);
			
			if (filePath != null) {
				//点击通知栏第二次下载状态的反应Intent
				PendingIntent installIntent = LocalSmartWidgetSkinActivity.createInstallIntent(activity, filePath);
				message = activity.getResources().getString(R.string.widget_download_tip);
				DownloadNotifier.notifyFinished(activity.context, skinId, 
						skinName, message, installIntent);
			} else {
				//下载失败
				DownloadNotifier.notifyFailed(activity.context, skinId, skinName, contentIntent);
			}
			synchronized (LocalSmartWidgetSkinActivity.cache) {
				LocalSmartWidgetSkinActivity.cache.remove(downloadKey);
			}
		}
	}
	
}
