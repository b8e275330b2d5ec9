/*
 * Installs a downloaded theme file on its own thread, with service.installing set for the whole
 * run so PauseCancelReceiver ignores pause and cancel meanwhile. Paths containing .apk go to
 * AppUtils2.installApk and are logged and reported with the fixed code "99"; other files go to
 * ThemeManager.installTheme, whose result array supplies the state code and decides whether a list
 * refresh broadcast is sent. On success the key is removed from downloadingUrls; on any exception
 * it is removed too and the user and list get the same notice as a failed download.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.DownloadNotifier;

import java.io.File;

/**
 * 主题安装任务类
 */
final class ThemeInstallTask extends Thread {
	private ThemeDownloadService service;
	private String path;
	private String themeId;
	private String key;

	/**
	 * 构造函数
	 * 
	 * @param service
	 *            ThemeDownloadService
	 * @param path
	 *            String 主题下载路径
	 * @param themeId
	 *            主题ID
	 * @param key
	 *            主题URL
	 */
	public ThemeInstallTask(final ThemeDownloadService service,
			final String path, final String themeId, final String key) {
		super();
		this.service = service;
		this.path = path;
		this.themeId = themeId;
		this.key = key;
	}

	/**
	 * 主题安装任务体
	 */
	@Override
	public final void run() {
		service.installing = true;

		PendingIntent pendingIntent;
		Intent refreshIntent = null;

		// A null path skips installation but still clears installing at the end.
		if (path != null) {
			try {
				Object[] objects = (Object[]) ThemeDownloadService.downloadingUrls
						.get(key);

				Log.i("ThemeDownloadService", "install theme path: " + path);
				// A substring match, so a path with .apk anywhere in it, not only at the end, is
				// treated as an APK.
				if (path.contains(".apk")) {
					AppUtils2.installApk(service.context, new File(path));

					refreshIntent = new Intent("nd.panda.theme.list.refresh");
					service.sendBroadcast(refreshIntent);
					PendingIntent installPendingIntent = ThemeDownloadService
							.getLocalThemeIntent(service);
					DownloadNotifier
							.notifyFinished(service.context, ((Integer) objects[0])
									.intValue(),
									(String) objects[2],
									service.context.getResources().getString(
											R.string.theme_download_apk_finish_tip),
									installPendingIntent);

					ThemeDownloadService.logDownload(service, themeId, "99");

					// 安装主题完成，通知主题列表修改主题状态
					ThemeBroadcasts.sendState(service.context, themeId, "99", (Integer) objects[0]);
				} else {
					// objects[3] from the entry is passed as the second argument; params[0] is the
					// state code and a true params[1] suppresses the refresh broadcast.
					Object[] params = ThemeManager.installTheme(path,
							((Boolean) objects[3]).booleanValue());

					if (!(((Boolean) params[1]).booleanValue())) {
						refreshIntent = new Intent("nd.panda.theme.list.refresh");
						service.sendBroadcast(refreshIntent);
					}

					// 安装成功，发送状态改变广播
					String stateCode = (String) params[0];
					pendingIntent = ThemeDownloadService.getRefreshLauncherIntent(service,
							stateCode);

					DownloadNotifier
							.notifyFinished(service.context, ((Integer) objects[0])
									.intValue(),
									(String) objects[2],
									service.context.getResources().getString(
											R.string.theme_download_apt_finish_tip),
									pendingIntent);

					ThemeDownloadService.logDownload(service, themeId,
							(String) params[0]);

					// 安装主题完成，通知主题列表修改主题状态
					ThemeBroadcasts.sendState(service.context, themeId, (String) params[0], (Integer) objects[0]);
				}
				// Removed only after the notifications, since they read the id and title from the
				// entry.
				ThemeDownloadService.downloadingUrls.remove(key);
			} catch (Exception e) {
				Log.e("ThemeDownloadService", "install theme error path: "
						+ path);
				e.printStackTrace();
				// 安装失败, 与下载失败一样通知用户和主题列表
				Object[] objects = (Object[]) ThemeDownloadService.downloadingUrls.remove(key);
				// A missing entry, as when the exception came from that same null lookup, skips
				// the failure notice.
				if (objects != null) {
					DownloadNotifier.notifyFailed(service.context, ((Integer) objects[0]).intValue(),
							(String) objects[2], ThemeDownloadService.getThemeDetailIntent(service, themeId, 0));
					Intent stateIntent = new Intent("com.nd.android.smarthome.theme.download");
					stateIntent.putExtra("themeId", themeId);
					stateIntent.putExtra("state", 3);
					service.context.sendBroadcast(stateIntent);
				}
			}
		}

		// 安装结束
		service.installing = false;

		return;
	}
}
