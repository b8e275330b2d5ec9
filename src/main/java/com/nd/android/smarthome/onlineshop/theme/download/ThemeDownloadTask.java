/*
 * Worker thread that downloads one theme URL through ThemeDownloadService.downloadFile and
 * branches on the returned path: a non-empty path starts a ThemeInstallTask, an empty path drops
 * the URL from downloadingUrls, and null posts a failure notification and a state 3 broadcast. It
 * reads the downloadingUrls entry for the key as notification id, theme id and title.
 * service.paused is cleared just for the transfer, which PauseCancelReceiver checks before
 * deleting a partial file.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

/**
 * 主题下载任务类，用来下载主题
 */
final class ThemeDownloadTask extends Thread {
	private ThemeDownloadService service;
	private String key;
	private boolean running = false;

	/**
	 * 构造函数
	 * 
	 * @param service
	 *            ThemeDownloadService
	 * @param key
	 *            主题url
	 */
	public ThemeDownloadTask(final ThemeDownloadService service,
			final String key) {
		super();
		this.service = service;
		this.key = key;
		// Creating a task clears any cancel request left by an earlier pause or cancel broadcast.
		this.service.cancelRequested = false;
		return;
	}

	/**
	 * 任务体，下载主题
	 */
	@Override
	public final void run() {
		// If run is entered while running is set, it only clears the flag and returns.
		if (running) {
			running = false;
			return;
		}
		running = true;

		String path;
		Object[] objects;

		String fileName = ThemeDownloadService.getFileName(key);
		// Nothing is done when the service gives no file name for the key.
		if (fileName != null) {
			objects = (Object[]) ThemeDownloadService.downloadingUrls.get(key);

			// A zero-progress broadcast is sent only for non-APK files.
			if (fileName.toLowerCase().indexOf(".apk") == -1) {
				ThemeBroadcasts.sendProgress(service.context, (String) objects[1], 0);
			}
			path = ThemeDownloadService.downloadDir + fileName;

			ThemeDownloadService.replaceNotifyId(service.context, key,
					(Integer) objects[0]);

			PendingIntent installPendingIntent = ThemeDownloadService
					.getThemeDetailIntent(service, (String) objects[1], 1);

			service.context.getResources().getString(R.string.theme_downloading_tip);
			DownloadNotifier.notifyProgress(service.context, ((Integer) objects[0])
					.intValue(), (String) objects[2], installPendingIntent, 0);

			PendingIntent stopPendingIntent = ThemeDownloadService
					.getThemeDetailIntent(service, (String) objects[1], 0);

			// While false, a cancel broadcast leaves the partial file in place.
			service.paused = false;

			service.context.getResources().getString(R.string.theme_downloading_tip);
			path = service.downloadFile(key, service.context,
					(Integer) objects[0], (String) objects[2],
					installPendingIntent, stopPendingIntent,
					(String) objects[1]);
			service.paused = true;

			if (path != null && !"".equals(path)) {
				// The path ThemeDownloadManager recorded under the URL is moved to the downloaded
				// file path as its new key.
				if (ThemeDownloadManager.pendingDownloads.containsKey(key)) {
					ThemeDownloadManager.pendingDownloads
							.put(
									path,
									ThemeDownloadManager.pendingDownloads
											.get(key));
					ThemeDownloadManager.pendingDownloads.remove(key);
				}

				// 下载安装
				ThemeInstallTask installTask = new ThemeInstallTask(service,
						path, (String) objects[1], key);
				installTask.start();

				BehaviorLogger.log(5002, null);// 记录下载成功行为
			} else if ("".equals(path)) {
				// 下载取消
				if (ThemeDownloadService.downloadingUrls.containsKey(key)) {
					ThemeDownloadService.downloadingUrls.remove(key);
				}
			} else {
				// 下载失败
				Context context = service.context;
				int id = ((Integer) objects[0]).intValue();
				String title = (String) objects[2];
				DownloadNotifier.notifyFailed(context, id, title, stopPendingIntent);

				// 下载失败，通知主题列表修改主题状态
				Intent stateIntent = new Intent("com.nd.android.smarthome.theme.download");
				stateIntent.putExtra("themeId", (String) objects[1]);
				stateIntent.putExtra("state", 3);
				context.sendBroadcast(stateIntent);

				if (ThemeDownloadService.downloadingUrls.containsKey(key)) {
					ThemeDownloadService.downloadingUrls.remove(key);
				}

				BehaviorLogger.log(5003, null);// 记录下载失败行为
			}
		}

		running = false;
	}
}
