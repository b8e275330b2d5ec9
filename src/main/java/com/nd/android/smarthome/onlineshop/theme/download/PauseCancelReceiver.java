/*
 * Handles pause and cancel broadcasts for a theme download by dropping the URL from the shared
 * pending and downloading maps and setting flags on the owning ThemeDownloadService. A cancel also
 * removes the progress notification and may delete the partial file. Broadcasts arriving while
 * service.installing is true are only logged.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.smarthome.utils.DownloadNotifier;

import java.io.File;

/**
 * 暂停取消广播接收器
 * 
 * @see BroadcastReceiver
 */
final class PauseCancelReceiver extends BroadcastReceiver {
	private ThemeDownloadService service;

	/**
	 * 构造函数
	 * 
	 * @param service
	 *            ThemeDownloadService主题下载服务类
	 */
	PauseCancelReceiver(final ThemeDownloadService service) {
		super();
		this.service = service;
	}

	/**
	 * 广播接收处理函数
	 * 
	 * @param context
	 *            Context
	 * @param intent
	 *            Intent
	 */
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent != null) {
			Log.d(
				"com.nd.android.smarthome",
				"Are you installing theme ? "
					+ (service.installing ? "yes,i am" : "no,i am not"));
			// 安装主题时不允许取消和重置
			if (!service.installing) {
				// 处理暂停取消事件
				String type = intent.getStringExtra("type");
				String url = intent.getStringExtra("url");

				// Removed before the type is checked, so pause, cancel and an unrecognised type
				// all clear both maps.
				ThemeDownloadManager.pendingDownloads.remove(url);
				ThemeDownloadService.downloadingUrls.remove(url);

				if ("pause".equals(type)) {
					service.cancelPending = false;
				} else if ("cancel".equals(type)) {
					service.cancelPending = true;
					// 取消的下载不再显示进度通知
					if (ThemeDownloadService.downloadNotifyIds.containsKey(url)) {
						DownloadNotifier.cancel(context, ((Integer) ThemeDownloadService.downloadNotifyIds.remove(url)).intValue());
					}
					// The partial file at currentPath is deleted only when the service already
					// marks the transfer as paused.
					if (service.paused) {
						File file = new File(service.currentPath);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				// Set for any type, including one that is neither pause nor cancel.
				service.cancelRequested = true;
			}
		}
		return;
	}
}
