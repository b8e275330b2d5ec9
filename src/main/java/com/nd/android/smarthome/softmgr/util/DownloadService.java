/*
 * Downloads APK files into the cache folder on background threads and reports their state. onStart
 * puts each new DownloadItem into the static downloads map under its task id, refreshes the
 * ongoing notification, broadcasts state 40000 and starts a DownloadStartTask thread recorded in
 * downloadThreads. The static downloadFile streams an item to its cache path, pings activeHandler
 * with progress, and in its finally block removes the item from both maps and broadcasts its final
 * state. Other screens use the static helpers to list downloads and to derive an item's state.
 */
package com.nd.android.smarthome.softmgr.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 异步下载服务
 * 
 */
public class DownloadService extends Service
{

	private final String logTag = "DownloadService";
	/**
	 * Key 存放下载DownloadItem的HashMap，静态变量
	 */
	static HashMap downloads;
	public static final String downloadCacheDir = new StringBuilder().append(AppEnvironment.rootDir)
			.append("/.cache/downloads/").toString();
	private Context appContext;
	Bitmap defaultIcon;
	/**
	 * Task id to running Thread; every change locks the map itself, and onDestroy clears it and
	 * sets it to null.
	 */
	HashMap downloadThreads;

	private List handlers;
	/**
	 * Gets empty message 0 from downloadFile whenever progress is stored; null when no handler is
	 * registered.
	 */
	Handler activeHandler;
	Handler progressHandler = new ProgressHandler(this);
	private DownloadServiceBinder binder = new DownloadServiceBinder(this);
	private DownloadCancelReceiver cancelReceiver;
	NotificationManager notificationManager;
	/**
	 * Reused between showNotification calls; only a call with isAdd true builds a new one, so the
	 * first call must pass true.
	 */
	private Notification notification;

	/**
	 * Checks in order: an item still in the downloads map returns its stored state; an installed
	 * package is compared by versionCode; otherwise a valid cached APK gives 40001 and nothing
	 * gives -1. Example: installed code 5 and item code 7 give 40001 with a valid APK at the cache
	 * path, 40004 without; installed code 7 gives 40003. An installed system app gives 40003, and
	 * a failed package lookup counts as not installed.
	 */
	public static int getDownloadState(Context ctx, DownloadItem dlItem)
	{
		// 1. 如果还在下载，显示下载中(后面的resume也是这个状态，所以这里不分了)
		if (DownloadService.downloads != null)
		{
			DownloadItem item = (DownloadItem) DownloadService.downloads.get(dlItem.getTaskId());
			if (item != null)
			{
				return item.getState();
			}
		}

		// 2. 比较已安装的版本号
		PackageManager packageManager = ctx.getPackageManager();
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(dlItem
					.getPackageName(), 0);
			if (null != packageInfo)
			{
				int itemVersionCode = dlItem.getVersionCode();
				int installedVersionCode = packageInfo.versionCode;
				int downloadState;
				if (installedVersionCode >= itemVersionCode)
				{
					// 3. 已安装的版本不低于下载项的版本，显示已安装
					downloadState = 40003;
				}
				else if (FileUtils.isValidApk(dlItem.getCachePath()))
				{
					// 4. 已安装的版本较旧，cache目录存在有效安装包，显示安装
					downloadState = 40001;
				}
				else
				{
					// 安装包不存在或者无效，显示升级
					downloadState = 40004;
				}
				if (ApkUtils.isSystemApp(packageInfo.applicationInfo))
				{
					//如果是系统应用，则标记为已安装
					downloadState = 40003;
				}
				return downloadState;
			}
		}
		catch (Exception e)
		{
			// 包不存在时的异常，未安装
		}
		// 未安装时，cache目录存在有效安装包即为已下载
		if (FileUtils.isValidApk(dlItem.getCachePath()))
		{
			return 40001;
		}
		// -1 is also the state downloadFile sets for an interrupted download.
		return -1;
	}

	/**
	 * Makes at most four attempts, disconnecting each failed connection before the next; the
	 * fourth failure, or an interruption noticed right after connecting, is rethrown to the
	 * caller. Example: three failures then a success return the fourth connection.
	 */
	private static HttpURLConnection openConnection(String url) throws IOException, InterruptedException
	{
		int retry = 0;
		HttpURLConnection connection = null;
		while (retry < 4)
		{
			try
			{
				URL downloadUrl = new URL(url);
				connection = (HttpURLConnection) downloadUrl.openConnection();
				connection.setDoInput(true);
				connection.setConnectTimeout(120000); // 连接超时为2分钟
				connection.setReadTimeout(60000);
				connection.connect();

				if (Thread.currentThread().isInterrupted())
				{
					throw new InterruptedException();
				}
				else
				{
					break;
				}
			}
			catch (Exception e)
			{
				if (connection != null)
				{
					connection.disconnect();
				}

				if (retry == 3 || e instanceof InterruptedException)
					throw e;
				else
					retry++;
			}
		}
		return connection;
	}

	/**
	 * Copies the values under the map's lock into a new list, so callers can iterate while
	 * downloads change; order follows the HashMap, and a null map (service not yet created or
	 * destroyed) gives an empty list.
	 */
	public static List getDownloadList()
	{
		List result = new ArrayList();
		HashMap map = DownloadService.downloads;
		if (map != null)
		{
			synchronized (map)
			{
				if (map.size() > 0)
				{
					result = new ArrayList();
					Iterator iterator = map.keySet().iterator();
					do
					{
						if (!iterator.hasNext())
							break;
						String taskId = (String) iterator.next();
						DownloadItem item = (DownloadItem) map.get(taskId);
						result.add(item);
					}
					while (true);
				}
			}
		}
		return result;
	}

	/**
	 * 显示下载完成或下载失败的通知
	 */
	static void showResultNotification(DownloadService service, DownloadItem item)
	{
		// State -1, set for interrupted downloads, shows no result notification.
		if (item.getState() != -1)
		{
			Notification resultNotification = new Notification();
			Uri uri = Uri.fromFile(new File(item.getCachePath()));
			// Completed downloads open the cached APK with the package-archive type so the
			// installer handles it; failures swap this for the download manager screen below.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PackageManager packageManager = service.getPackageManager();
			// Icon lookup order: the item's saved icon file, then the installed app's icon, then
			// defaultIcon; a lookup that fails, including an icon that is not a BitmapDrawable,
			// falls through.
			Bitmap icon = BitmapFactory.decodeFile(item.getIconPath());
			if (icon == null)
			{
				try
				{
					Drawable appIcon = packageManager.getApplicationIcon(item.getPackageName());
					if (appIcon != null)
					{
						icon = ((BitmapDrawable) appIcon).getBitmap();
					}
				}
				catch (Exception e)
				{
				}
			}
			if (icon == null)
			{
				icon = service.defaultIcon;
			}
			RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.download_notify);
			views.setImageViewBitmap(R.id.notify_icon, icon);
			views.setTextViewText(R.id.notify_title, item.getName());
			String tickerText;
			String contentText;
			if (item.getState() == 40001)
			{
				tickerText = new StringBuilder().append(item.getName()).append(",")
						.append(service.getString(R.string.common_download_ended)).toString();
				contentText = new StringBuilder().append(service.getString(R.string.common_download_ended))
						.append("，").append(service.getString(R.string.soft_mgr_click_install)).toString();
			}
			else if (item.getState() == 40002)
			{
				tickerText = new StringBuilder().append(item.getName()).append(",")
						.append(service.getString(R.string.common_download_failed)).toString();
				contentText = service.getString(R.string.common_download_failed);
				views.setTextColor(R.id.notify_content, Color.RED);
				intent = new Intent(service, DownloadMainActivity.class);
			}
			else
			{
				tickerText = "";
				contentText = "";
			}
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
			views.setTextViewText(R.id.notify_content, contentText);
			resultNotification.tickerText = tickerText;
			resultNotification.contentIntent = contentIntent;
			resultNotification.contentView = views;
			resultNotification.flags = Notification.FLAG_AUTO_CANCEL;
			resultNotification.icon = R.drawable.logo;
			if (service.notificationManager != null)
			{
				// Uses the task id parsed as an int as the id, so each task gets its own result
				// notification; a non-numeric task id makes parseInt throw.
				int notifyId = Integer.parseInt(item.getTaskId());
				service.notificationManager.notify(notifyId, resultNotification);
			}
		}
	}

	static void updateNotification(DownloadService service, boolean isAdd)
	{
		service.showNotification(isAdd);
	}

	private void broadcastStatus(DownloadItem item)
	{
		// DownloadStatusReceiver reads the item back from the same "extra_downloaditem" key.
		Intent intent = new Intent("download.status.change.receiver");
		intent.putExtra("extra_downloaditem", item);
		appContext.sendBroadcast(intent);
	}

	/**
	 * 刷新通知栏的显示
	 * 
	 * @param isAdd
	 *            是否是新增下载项目
	 */
	private void showNotification(boolean isAdd)
	{
		String appName = getString(R.string.soft_mgr_app_name);
		// Puts the number of entries in downloads in place of "{0}", e.g. 3 running downloads give
		// text with 3.
		CharSequence text = getString(R.string.common_download_notify).replace("{0}", DownloadService.downloads
				.size()
				+ "");
		CharSequence contentTitle = "【" + appName + "】" + getString(R.string.common_download_tip);
		CharSequence contentText = new StringBuilder().append(text).append("，").append(
				getString(R.string.soft_mgr_click_look)).toString();
		Intent intent = new Intent(this, DownloadMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		if (isAdd)
		{
			notification = new Notification(R.drawable.soft_mgr_download_icon, text, System.currentTimeMillis());
			// FLAG_NO_CLEAR keeps the ongoing notice from being removed by a clear-all.
			notification.flags = Notification.FLAG_NO_CLEAR;
		}

		notification.number = DownloadService.downloads.size();
		notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
		// Fixed id 1980 makes each call replace the same ongoing notification; onCreate cancels
		// this id to drop one left from before.
		notificationManager.notify(1980, notification);
	}

	/**
	 * 下载文件到cache目录，结束后移除下载项并广播状态
	 */
	static void downloadFile(DownloadService service, DownloadItem item)
	{
		FileOutputStream output = null;
		String url = item.getDownloadUrl();
		HttpURLConnection connection = null;
		InputStream input = null;
		File file = null;
		try
		{
			// Streams the item's URL to its cache path in 8192-byte chunks and sets 40001 on
			// success, 40002 on error or -1 on interruption; the finally block then drops the item
			// from both maps and broadcasts it.
			connection = openConnection(url);
			input = connection.getInputStream();
			file = new File(item.getCachePath());
			output = new FileOutputStream(file);
			BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);
			byte[] buffer = new byte[8192];
			long downloadedSize = 0L;
			while (true)
			{
				int read = bufferedInput.read(buffer);
				if (read == -1 || Thread.currentThread().isInterrupted())
				{
					break;
				}
				output.write(buffer, 0, read);
				downloadedSize += read;
				output.flush();
				// 每下载约1/15或下载完成时才更新进度
				if (downloadedSize - item.getDownloadedSize() < item.getTotalSize() / 15L
						&& downloadedSize != item.getTotalSize())
				{
					continue;
				}
				// Example: a total of 1,500,000 bytes gives a step of 100,000, so progress is
				// stored and message 0 sent once 100,000 new bytes have arrived since the last
				// stored value, and again at the exact total. A total of 0 makes the step 0, so
				// every chunk reports.
				item.setDownloadedSize(downloadedSize);
				if (service.activeHandler != null)
				{
					service.activeHandler.sendEmptyMessage(0);
				}
			}
			output.flush();
			// Checked after the loop so a cut-off stream counts as cancelled rather than
			// completed.
			if (Thread.currentThread().isInterrupted())
			{
				throw new InterruptedException();
			}
			item.setDownloadTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			if (!DownloadHistoryStore.containsHistory(item))
			{
				DownloadHistoryStore.addHistory(item);
			}
			item.setState(40001);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (!(e instanceof InterruptedException))
			{
				item.setState(40002);
			}
			else
			{
				item.setState(-1);
			}
			if (file != null && file.exists())
			{
				// The partial file is removed for both failure and cancellation.
				file.delete();
			}
		}
		finally
		{
			// Removing the item from both maps before broadcasting means listeners see
			// hasActiveDownloads and getDownloadList without it.
			synchronized (downloads)
			{
				downloads.remove(item.getTaskId());
			}
			synchronized (service.downloadThreads)
			{
				service.downloadThreads.remove(item.getTaskId());
			}
			service.broadcastStatus(item);
			try
			{
				if (output != null)
				{
					output.close();
				}
				if (input != null)
				{
					input.close();
				}
				if (connection != null)
				{
					connection.disconnect();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Registering a handler already in the list moves it to the end, so it becomes active again
	 * and never appears twice.
	 */
	public final void registerHandler(Handler handler)
	{
		if (handlers == null)
		{
			handlers = new ArrayList();
		}

		if (handlers.contains(handler))
		{
			handlers.remove(handler);
		}

		handlers.add(handler);
		activeHandler = handler;
	}

	/**
	 * After removal the most recently registered remaining handler becomes active; with none left,
	 * progress messages stop.
	 */
	public final void unregisterHandler(Handler handler)
	{
		if (handlers != null)
		{
			handlers.remove(handler);

			int size = handlers.size();
			if (size > 0)
			{
				activeHandler = (Handler) handlers.get(size - 1);
			}
			else
			{
				activeHandler = null;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d(logTag, "DownloadService bind");
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(logTag, "service create");
		appContext = this;
		defaultIcon = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.soft_mgr_defualt_icon))
				.getBitmap();
		// Each service creation starts with empty maps, replacing the static downloads map.
		downloads = new HashMap();
		downloadThreads = new HashMap();
		notificationManager = (NotificationManager) getSystemService("notification");
		notificationManager.cancel(1980);

		// 注册取消下载的广播接收器
		cancelReceiver = new DownloadCancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("receiver_cancel_download");
		registerReceiver(cancelReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(cancelReceiver);
		// Clearing and nulling the static map makes hasActiveDownloads false and getDownloadList
		// empty once the service is gone.
		downloads.clear();
		downloads = null;
		if (handlers != null)
		{
			handlers.clear();
			handlers = null;
		}
		if (downloadThreads != null)
		{
			downloadThreads.clear();
			downloadThreads = null;
		}
	}

	@Override
	public void onRebind(Intent intent)
	{
		Log.d(logTag, "DownloadService rebind");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		if (intent != null)
		{
			DownloadItem item = (DownloadItem) intent.getSerializableExtra("extra_downloaditem");
			if (item != null)
			{
				// A task id already in the map is ignored, so one task is not downloaded twice at
				// once.
				if (DownloadService.downloads.get(item.getTaskId()) == null)
				{
					synchronized (DownloadService.downloads)
					{
						DownloadService.downloads.put(item.getTaskId(), item);
					}
					// Called after the put so the notification count includes the new item.
					showNotification(true);
					item.setState(40000);
					broadcastStatus(item);
					Thread thread = new Thread(new DownloadStartTask(this, item));
					synchronized (downloadThreads)
					{
						// The thread is recorded before it starts, so its entry exists before the
						// task can run.
						downloadThreads.put(item.getTaskId(), thread);
					}
					thread.start();
				}
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.d(logTag, "DownloadService unbind");
		return super.onUnbind(intent);
	}

	public static boolean hasActiveDownloads()
	{
		if (DownloadService.downloads != null && DownloadService.downloads.size() > 0)
			return true;
		else
			return false;
	}
}
