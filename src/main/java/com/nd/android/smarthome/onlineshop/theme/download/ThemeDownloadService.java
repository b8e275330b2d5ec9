/*
 * Android Service that downloads theme packages in the background and resumes partial files.
 * onStart records each new URL in downloadingUrls and starts a ThemeDownloadTask for it.
 * downloadFile resolves a redirect, opens the target file in downloadDir, and requests the missing
 * byte range in up to three attempts. It reports progress through DownloadNotifier and
 * ThemeBroadcasts. Its read loop stops when cancelRequested is set, and a PauseCancelReceiver is
 * registered for the cancel action. Static helpers build PendingIntents, record downloads in
 * DOWN_LOG and keep one notification id per key.
 */
package com.nd.android.smarthome.onlineshop.theme.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.onlineshop.theme.ShopThemeDetailActivity;
import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ThemeDownloadService extends Service{

	/**
	 * File names are appended directly, so this directory string must end with a separator for
	 * downloads to land inside it.
	 */
	static final String downloadDir = AppEnvironment.packagesDir;
	
	/**
	 * Keyed by URL, with value Object[]{startId, id, title, isUpgrade}; onStart skips a URL
	 * already present, and isDownloading reads the same map.
	 */
	static Map downloadingUrls = Collections.synchronizedMap(new HashMap());
	
	/**
	 * 是否正在取消
	 */
	private static boolean cancelling = false;
	
	/**
	 * The read buffer in downloadFile is twice this size, 2048 bytes.
	 */
	private static int bufferSize = 1024;

	/**
	 * Maps a key to its current notification id; replaceNotifyId cancels the old notification
	 * before storing a new id, leaving one per key.
	 */
	static Map downloadNotifyIds = Collections.synchronizedMap(new HashMap());
	
	Context context;

	/**
	 * Registered for the cancel action in onCreate and unregistered in onDestroy; the two calls
	 * must stay paired.
	 */
	private PauseCancelReceiver cancelReceiver = new PauseCancelReceiver(this);
	private ThemeDownloadTask downloadThread = null;
	
	String currentPath = null;//当前正在下载的文件的路径
	
	/**
	 * Checked after every read in downloadFile; it is volatile so a write made on another thread
	 * is seen by the reading thread without locking.
	 */
	volatile boolean cancelRequested = false;
	
	/**
	 * Only matters when cancelRequested is set. If true, the partial file is deleted, the
	 * notification is cancelled and this flag is cleared; if false, the file stays on disk for a
	 * later resume.
	 */
	volatile boolean cancelPending = false;

	boolean paused = false;
	
	boolean installing = false;
	
	/**
	 * 通知桌面刷新的广播(type 4)
	 */
	static PendingIntent getRefreshLauncherIntent(ThemeDownloadService service, String themeId) {
		Intent intent = new Intent("com.nd.android.moborobo.launcher.refreshlauncher");
		intent.putExtra("type", 4);
		intent.putExtra("themeid", themeId);
		return PendingIntent.getBroadcast(service.context, intent.hashCode(), intent, 0);
	}
	
	/**
	 * 打开主题详情页
	 */
	static PendingIntent getThemeDetailIntent(ThemeDownloadService service, String themeId, int downloadState) {
		Intent intent = new Intent(service.context, ShopThemeDetailActivity.class);
		intent.putExtra("themeid", themeId);
		intent.putExtra("downloadState", downloadState);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(service.context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * 下载文件，成功返回保存路径，取消返回""，失败返回null
	 */
	@SuppressWarnings("unchecked")
	final String downloadFile(String url, 
			final Context context, 
			final int downloadNotifyId, 
			final String title, 
			final PendingIntent downloadingIntent, 
			final PendingIntent errorDownloadingIntent,
			final String id
			) {
		Log.d("ThemeDownloadService", "downloadFile:" + url);
		byte[] buffer = new byte[bufferSize * 2];

		RandomAccessFile out = null;
		InputStream in = null;
		HttpURLConnection con = null;
		
		// A null here means the redirect lookup failed on all three tries; the failure is reported
		// before any file is created.
		String rootUrl = resolveRedirect(url);
		if (rootUrl == null) {
			DownloadNotifier.notifyFailed(context, downloadNotifyId, title, errorDownloadingIntent);
			return null;
		}
		int finalProcess = 0; 
		// 文件名
		String tmpFileName = getFileName(rootUrl);
		String partialSavePath = tmpFileName != null ? downloadDir + tmpFileName
				: null;
		currentPath = partialSavePath;
		
		File f = null;
		try {
			f = new File(partialSavePath);
			if(!f.exists()) {
				try {
					f.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Mode "rw" opens the file without truncating it, so bytes from an earlier run stay
			// and the download resumes after them.
			out = new RandomAccessFile(partialSavePath, "rw");
			
			boolean retry = true;
			long fileLen=0;
			int retry_times = 0;
			// 网络情况不稳定,重试次数不能超过3次
			while(retry && retry_times<3) {
				try {
					// Re-read on every attempt, so bytes written before a failed attempt are not
					// fetched again.
					fileLen = f.length();
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
						in = null;
					}
					if (con != null) {
						con.disconnect();
					}
					con = openConnection(rootUrl);
					// Asks only for the missing tail, e.g. 500 bytes on disk gives bytes=500-; an
					// empty file requests bytes=0-, which is the whole body.
					con.setRequestProperty("Range", "bytes=" + fileLen + "-");
					con.connect();
					// A 200 reply to a ranged request means the full body is coming, so the file
					// is truncated and written from the start.
					if (fileLen > 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 服务器忽略了Range, 从头重新写入
						fileLen = 0;
						out.setLength(0);
					}
					
					// 续传: 返回剩余长度
					long leftsize = con.getContentLength();
					// A 416 response (range starts at or past the end) is taken to mean the file is
					// complete. It is returned without reading any body, at 95%.
					if (con.getResponseCode() == 416) { // 本地文件已完整, 直接返回该文件
						DownloadNotifier.notifyProgress(context, 
								 downloadNotifyId,
								 title, 
								 downloadingIntent, 
								 95);
						ThemeBroadcasts.sendProgress(context, id, 95);
						retry = false;
						break;
					} else {
						// The content length counts only the remaining bytes, so adding what is on
						// disk gives the total: 500 on disk and 1500 returned make 2000, and the
						// first progress is 500*100/2000 = 25%.
						leftsize+=fileLen;
						DownloadNotifier.notifyProgress(context, 
									 downloadNotifyId,
									 title, 
									 downloadingIntent, 
									 (int)(fileLen * 100 /leftsize));
						ThemeBroadcasts.sendProgress(context, id, (int)(fileLen * 100 /leftsize));
						out.seek(fileLen);
					}
					
					in = con.getInputStream();
					int bytesRead = -1;
					int counter = 0;
					while ((bytesRead = in.read(buffer)) != -1) {	
						// Cancel is polled between reads, so it takes effect within one buffer of
						// data.
						if(cancelRequested){
							if(cancelPending){
								out.close();
								if (f != null && f.exists()) {
									f.delete();
								}
								// A progress update posted while the cancel was received would
								// otherwise stay shown
								DownloadNotifier.cancel(context, downloadNotifyId);
								cancelPending = false;
							}
							// Returning here still runs the finally block, which closes the file,
							// stream and connection.
							return "";
						}
						out.write(buffer, 0, bytesRead);
						fileLen+=bytesRead;
						// The counter starts at 0, so progress is sent after the first read and
						// then every 100 reads, at most 204,800 bytes apart; it is skipped when
						// leftsize is not positive.
						if(counter % 100==0 && leftsize > 0){
							try {
								finalProcess = (int)(fileLen * 100 /leftsize);
								DownloadNotifier.notifyProgress(context, 
										 downloadNotifyId,
										 title, 
										 downloadingIntent, 
										 finalProcess);
								ThemeBroadcasts.sendProgress(context, id, finalProcess);
							} catch (Exception e) {
							}
						}
						counter++;
					}
					retry = false;
					break;
				} catch (Exception e) {
					e.printStackTrace();
					retry = true;
					retry_times++;
					try {
						Thread.sleep(2000); // 休息2S再重连
					} catch (Exception ignored) {
					}
					if (retry_times==3) {
						break;
					}
				}
			}
			// After the third failure the partial file is deleted, so the next request for this
			// URL starts from zero.
			if (retry_times==3) {
				DownloadNotifier.notifyFailed(context, downloadNotifyId, title, errorDownloadingIntent);
				out.close();
				f.delete();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DownloadNotifier.notifyFailed(context, downloadNotifyId, title, errorDownloadingIntent);
			Log.e("ThemeDownloadService","downfile:" + rootUrl + ",Exception:" + e);
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
				if (con != null)
					con.disconnect();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return partialSavePath;
	}
	
	/**
	 * 替换该key对应的通知id, 并取消旧的通知
	 */
	static void replaceNotifyId(Context context, String key, int notifyId) {
		// Removing and cancelling first means a key never holds two live notifications in this
		// map.
		if (downloadNotifyIds.containsKey(key)) {
			DownloadNotifier.cancel(context, ((Integer) downloadNotifyIds.remove(key)).intValue());
		}
		downloadNotifyIds.put(key, notifyId);
	}
	
	/**
	 * 记录下载日志到DOWN_LOG表
	 */
	static void logDownload(ThemeDownloadService service, String id, String themeId) {
		Log.d("ThemeDownloadService", "logDown...");
		DatabaseHelper db = new DatabaseHelper(service);
		Cursor cursor = db.query("select * from DOWN_LOG where id =" + quote(id));
		// An existing row for id gets its time and theme id updated; otherwise a row is inserted
		// in column order id, theme id, time.
		String sql = cursor != null && cursor.getCount() > 0
				? String.format("update DOWN_LOG set TIME = %s, ThemeID=%s where ID=%s",
						quote(DateUtils.getCurrentTime()), quote(themeId), quote(id))
				: String.format("insert into DOWN_LOG values(%s,%s,%s)",
						quote(id), quote(themeId), quote(DateUtils.getCurrentTime()));
		if (cursor != null) {
			cursor.close();
		}
		db.execSql(sql);
		db.close();
	}
	
	// 转义为SQL字符串字面量, null写作'null'
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	public static boolean isDownloading(String url) {
		return downloadingUrls.containsKey(url);
	}
	
	/**
	 * 打开本地主题管理页
	 */
	static PendingIntent getLocalThemeIntent(ThemeDownloadService service) {
		Intent intent = new Intent(service.context, LocalThemeManageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(service.context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	static String getFileName(String url) {
		String fileName = null;
		int beginIndex = url.lastIndexOf('/') + 1;
		try {
			fileName = url.substring(beginIndex);
		} catch (Exception e) {
			Log.d("ThemeDownloadService", "getFileName error:" + url);
		}

		return fileName;
	}
	
	/**
     * 打开下载连接
     *
     * @param url                   地址
     * @return                      下载的连接
     */
	private static HttpURLConnection openConnection(String url) {
		
		// If a setup step throws, the connection is disconnected but still returned, or null is
		// returned if it was never created.
		HttpURLConnection urlc = null;
		try {

			String encodedUrl = HttpUtils.urlEncode(url);
			URL connUrl = new URL(encodedUrl);
			urlc = (HttpURLConnection) connUrl.openConnection();
			urlc.setRequestMethod("GET");
			urlc.setDoInput(true);
			urlc.setConnectTimeout(15000);
			urlc.setReadTimeout(30000);
			urlc.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, "
					+ "image/pjpeg, application/x-shockwave-flash, "
					+ "application/xaml+xml, application/vnd.ms-xpsdocument, "
					+ "application/x-ms-xbap, application/x-ms-application, "
					+ "application/vnd.ms-excel, application/vnd.ms-powerpoint, "
					+ "application/msword, */*");
			urlc.setRequestProperty("Charset", "UTF-8");
			urlc.setRequestProperty("Connection", "Keep-Alive");

		} catch (final Exception e) {
			if (urlc != null)
				urlc.disconnect();
		}

		return urlc;
	}
	
	/**
	 * 解析重定向
	 */
	private static String resolveRedirect(String url) {
		String result = url;
		String requestUrl = url;
		// 获取重定向的HTTP响应的URL
		if (url.contains(".aspx") || url.contains(".ashx")) {

			// Up to three tries, 2 s apart; the first try that gets any response ends the loop.
			for (int i = 0; i < 3; i++) {
				try {
					BasicHttpParams httpParameters = new BasicHttpParams();
					// 设置连接超时时间
					HttpConnectionParams.setConnectionTimeout(httpParameters, 4 * 1000);
					// 设置socket超时时间
					HttpConnectionParams.setSoTimeout(httpParameters, 4 * 1000);
					HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

					//设置是否重定向
					HttpClientParams.setRedirecting(httpParameters, false);

					HttpClient client = new DefaultHttpClient(httpParameters);

					requestUrl = requestUrl.replaceAll(" ", "%20");
					HttpGet httpMethod = new HttpGet(requestUrl);

					// Redirects are not followed, so this reads the Location header of the first
					// response itself.
					Header header = client.execute(httpMethod).getFirstHeader("Location");
					client.getConnectionManager().shutdown();
					
					if (header != null) {
						result = header.getValue();
					} else {
						result = url;
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(2000); // 休息2S再重连
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					result = null;
				}
			}
		}
		// URLs without .aspx or .ashx skip the lookup and come back unchanged.
		return result;
	}
	
	
	@Override
	public IBinder onBind(Intent intent)  { 
        Log.d("ThemeDownloadService","onBind...");
		// No binder is returned, so the service can only be started, not bound.
		return null; 
    }
	
	@Override
	public void onCreate(){
		context = this;
		IntentFilter cancelFilter = new IntentFilter();
		cancelFilter.addAction("com.nd.android.smarthome.theme.cancle");
		this.registerReceiver(cancelReceiver, cancelFilter);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(cancelReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("ThemeDownloadService","onStart...");

		try {
			// Type 1 starts nothing; a null intent throws here and is also ignored.
			int type = intent.getIntExtra("type", 0);
			if(type == 1) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		
		String url = intent.getStringExtra("url");
		String id = intent.getStringExtra("id");
		String name = intent.getStringExtra("title");
		boolean isUpgrade = intent.getBooleanExtra("isUpgrade", false);
		// A URL already in downloadingUrls is ignored, which prevents a second download of the
		// same file.
		if(url != null && !downloadingUrls.containsKey(url)){
			downloadingUrls.put(url, new Object[]{startId, id, name, isUpgrade});
			
			downloadThread = new ThemeDownloadTask(ThemeDownloadService.this, url);
			downloadThread.start();
		}
	}
	
}
