/*
 * Downloads an APK on its own thread into the app root directory, with a notification and
 * broadcasts for start, progress, success and failure that a wait dialog follows. A static url set
 * keeps two tasks from fetching one url at once: run adds the url first and removes it on every
 * exit. Callers must use start, which clears the cancelled flag; interrupt sets the flag and
 * deletes the partial file, and the read loop stops when it sees the flag. Urls containing .aspx
 * are first resolved to their redirect target.
 */
package com.nd.android.smarthome.widget.custom.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.utils.download.DownloadManager;
import com.nd.android.smarthome.widget.custom.activity.WaitForWidgetDownloadDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class WidgetDownloadTask extends Thread {
	/**
	 * Urls of running downloads, shared by all tasks; the check and the put in run both hold its
	 * lock, so together they act as one step.
	 */
	private static Map downloadingUrls = Collections.synchronizedMap(new HashMap(2));
	private Context context;
	private String url;
	private String appName;
	private int iconId;
	/**
	 * Starts true and only start clears it, so a run reached without start quits at its first
	 * read.
	 */
	private volatile boolean cancelled = true;
	/**
	 * Read chunk size; ten of them, 10240 bytes, is also the smallest file that is accepted.
	 */
	private static int bufferSize = 1024;
	
	private void showFailedNotification() {
		String message = this.appName
				+ ","
				+ this.context.getResources().getString(
						R.string.text_unsuccessfully_downloaded);

		PendingIntent intent = PendingIntent
		.getActivity(this.context, 0, new Intent(), 0);

		DownloadNotifier.notifyFailed(context, iconId, message, intent);
	}
	
	/**
	 * Tapping this notification opens the wait dialog with the download's details; request code
	 * url.hashCode with FLAG_UPDATE_CURRENT keeps one pending intent per url and refreshes its
	 * extras.
	 */
	private void showProgressNotification(long fileSize, long downloadedSize) {
		int percent = 0;
		// Content length is -1 when unknown, so only a positive size gives a percent, e.g. 500000
		// of 2000000 gives 25.
		if(fileSize > 0){
			percent = (int) (100 * downloadedSize / fileSize);
		}

		String message = this.context.getResources().getString(R.string.smarthome_custom_widget_download_notification_downloading)
				+ this.appName;
		Intent i = new Intent(this.context, WaitForWidgetDownloadDialog.class);
		i.putExtra("name", this.appName);
		i.putExtra("iconId", this.iconId);
		i.putExtra("url", this.url);
		i.putExtra("fileSize", fileSize);
		i.putExtra("downloadSize", downloadedSize);
		
		PendingIntent intent = PendingIntent.getActivity(this.context, this.url.hashCode(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		DownloadNotifier.notifyProgress(context, iconId, message, intent, percent);
		
	}

	public WidgetDownloadTask(Context context, String url,
			String appName, int iconId) {
		this.context = context;
		this.url = url;
		this.appName = appName;
		this.iconId = iconId;
	}

	@Override
	public void interrupt() {
		super.interrupt();
		cancelled = true;
		// Must match the temp path that run writes: root dir, appName, then .apk.temp.
		String fullPath = AppEnvironment.rootDir + "/"
		+ this.appName + ".apk.temp"; 
		if ((fullPath != null)
				&& (new File(fullPath).exists())) {
			new File(fullPath).delete();
		}
		Log.d("SoftUpdateDownloadThread", "downfile cancelled..");
	}

	@Override
	public void run() {
		// A null url, or one another task is fetching, ends this task with no broadcast or
		// notification.
		synchronized (downloadingUrls) {
			if(url == null || downloadingUrls.containsKey(url)){
				return;
			}
			downloadingUrls.put(url, url);
		}
		String fullPath = AppEnvironment.rootDir + "/"
				+ this.appName + ".apk";
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buffer = new byte[bufferSize];
		String downfileFullPathTemp = null;
		// The address fetched: url itself, or where an .aspx url redirects. url stays the key of
		// this task in downloadingUrls and DownloadManager.
		String downloadUrl = url;
		
		showProgressNotification(0, 0);
		if (url.contains(".aspx")) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
				HttpConnectionParams.setSoTimeout(httpParameters, 4000);
				int socketBufferSize = 8192;
				HttpConnectionParams.setSocketBufferSize(httpParameters,
						socketBufferSize);
				// Redirects are off so the Location header can be read instead of followed;
				// without that header downloadUrl stays url.
				HttpClientParams.setRedirecting(httpParameters, false);
				HttpClient client = new DefaultHttpClient(httpParameters);
				try {
					// HttpGet rejects a raw space in a url, so spaces are escaped first.
					HttpGet httpGet = new HttpGet(url.replaceAll(" ", "%20"));
					HttpResponse httpResponse;
					httpResponse = client.execute(httpGet);
					Header header = httpResponse.getFirstHeader("Location");
					if (header != null) {
						downloadUrl = header.getValue();
					}
				} finally {
					client.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				// A failed lookup ends the task as a failed download: notification, broadcast, and
				// removal from DownloadManager and downloadingUrls.
				Log.e("SoftUpdateDownloadThread",
						"HttpClient redirect error, Exception:" + e);

				showFailedNotification();
				Intent msgIntent = new Intent(
						"ACTION_MSG_CODE_DOWNLOAD_FAILED");
				this.context.sendBroadcast(msgIntent);
				DownloadManager.getInstance().removeTask(url);
				downloadingUrls.remove(url);
				return;
			}
		}

		try {
			urlConnection = (HttpURLConnection) (new URL(FormatUtil.encodeNonLatin(downloadUrl)))
					.openConnection();

			urlConnection.connect();

			// this will be useful so that you can show a typical 0-100% progress bar
			long totalLength = 0;
			long hasDownedLen = 0;
			is = new BufferedInputStream(urlConnection.getInputStream());
			File downfileFullPath = new File(fullPath);
			downfileFullPathTemp = fullPath + ".temp";
			fos = new FileOutputStream(downfileFullPathTemp);
			totalLength = urlConnection.getContentLength();
			
			Log.v("SoftUpdateDownloadThread", "fileSize:" + totalLength);
			// Keys match the ones DownloadStatusReceiver reads; fileSize is -1 when the server
			// sends no length.
			Bundle bundle = new Bundle();
			bundle.putLong("fileSize" , totalLength);
			bundle.putLong("downloadedSize", 0);
			bundle.putInt("iconId", iconId);
			bundle.putString("name", appName);
			bundle.putString("url", url);
			Intent msgIntent = new Intent(
					"ACTION_MSG_CODE_DOWNLOAD_START");
			msgIntent.putExtras(bundle);
			this.context.sendBroadcast(msgIntent);
			
			int readLen;
			// Starting at 0 makes the first read report progress, then every 100th read, so
			// updates are at most 102400 bytes apart.
			int readCount = 0;

			while ((readLen = is.read(buffer)) != -1) {
				// Checked after each read and before the write; returning here skips both success
				// and failure reporting, though the outer finally still removes the url.
				if (cancelled) {
					fos.close();
					is.close();
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					return;
				}
				fos.write(buffer, 0, readLen);
				hasDownedLen += readLen;
				
				// report progress once every 100 reads
				if(readCount % 100 == 0){
					try {
						showProgressNotification(totalLength, hasDownedLen);
						bundle = new Bundle();
						bundle.putLong("downloadedSize", hasDownedLen);
						bundle.putLong("fileSize", totalLength);
						bundle.putInt("iconId", iconId);
						bundle.putString("name", appName);
						bundle.putString("url", url);
						msgIntent = new Intent(
								"ACTION_MSG_CODE_DOWNLOADING");
						msgIntent.putExtras(bundle);
						this.context.sendBroadcast(msgIntent);
					} catch (Exception e) {
						// progress updates are best effort
					}
				}
				readCount++;
			}

			fos.close();
			is.close();
			
			File temp = new File(downfileFullPathTemp);
			long length = temp.length();
			Log.v("SoftUpdateDownloadThread", "lenght:" + length);
			// A file under 10240 bytes counts as failed: the throw goes to the catch, which
			// deletes the temp file and reports failure.
			if(length < (bufferSize * 10)){
				downloadingUrls.remove(url);
				throw new Exception();
			}
			
			temp.renameTo(downfileFullPath);
			String filename = downfileFullPath.toString();
			String message = this.appName
					+ ","
					+ this.context.getResources().getString(
							R.string.common_download_ended);
			// The package-archive MIME type makes the finished notification hand the file to the
			// package installer.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse("file://" + filename),
					"application/vnd.android.package-archive");
			PendingIntent pendingIntent = PendingIntent.getActivity(
					this.context, 0, intent, 0);

			DownloadNotifier.notifyFinished(context, iconId, message, null, pendingIntent);
			msgIntent = new Intent("ACTION_MSG_CODE_DOWNLOAD_SUCCESS");
			this.context.sendBroadcast(msgIntent);
			DownloadManager.getInstance().removeTask(url);
		} catch (Exception e) {
			// Any failure to connect, read or pass the size check lands here; the outer finally
			// then closes the streams again, which is harmless.
			try {
				if ((downfileFullPathTemp != null)
						&& (new File(downfileFullPathTemp).exists())) {
					new File(downfileFullPathTemp).delete();
				}

				Log.e("SoftUpdateDownloadThread", "downfile:" + url
						+ ",Exception:" + e);
				showFailedNotification();
				Intent msgIntent = new Intent(
						"ACTION_MSG_CODE_DOWNLOAD_FAILED");
				this.context.sendBroadcast(msgIntent);
				DownloadManager.getInstance().removeTask(url);
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				downloadingUrls.remove(url);
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (fos != null) {
				try { fos.close(); } catch (Exception e) { }
			}
			if (is != null) {
				try { is.close(); } catch (Exception e) { }
			}
			downloadingUrls.remove(url);
		}
	}
	
	/**
	 * Clears cancelled and calls AppEnvironment.createDirectories before the thread starts, so run
	 * can write into the root directory.
	 */
	@Override
	public void start(){
		this.cancelled = false;
		AppEnvironment.createDirectories();
		super.start();
	}
}
