/*
 * Downloads an update APK into AppEnvironment.rootDir and reports to a Handler with codes 1003
 * (started, with fileSize), 1002 (progress), 1001 (done) and 1000 (failed). For URLs containing
 * ".aspx", a first HttpClient request with redirects off reads the Location header to find the
 * file URL. Data goes to a ".apk.temp" file, which is renamed to ".apk" only after the stream ends
 * and the file passes a minimum-size check. start() clears the cancelled flag; interrupt() sets it
 * and deletes the temp file.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadThread extends Thread {

	private Handler handler;
	private String url;
	private String fileName;
	/**
	 * Starts as true, so a thread that was never started reads as cancelled. start() clears it,
	 * and the read loop checks it between buffers. volatile lets the loop see a cancel made from
	 * another thread.
	 */
	private volatile boolean cancelled = true;

	/**
	 * 1 KB read buffer; one progress message is sent per read.
	 */
	private static int bufferSize = 1024;

	public DownloadThread(Handler handler, String url, String fileName) {
		this.handler = handler;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public final void interrupt() {
		super.interrupt();
		this.cancelled = true;
		// This path matches the temp name that run() writes, so a cancel removes the partial
		// download.
		String filePath = AppEnvironment.rootDir + "/" + this.fileName + ".apk.temp";
		if (filePath != null) {
			if (new File(filePath).exists()) {
				new File(filePath).delete();
			}
		}
		Log.d("SoftUpdateDownloadThread", "downfile cancelled..");
	}

	@Override
	public final void run() {
		if (this.url != null) {
			String filePath = AppEnvironment.rootDir + "/" + this.fileName + ".apk";
			Log.d("SoftUpdateDownloadThread", "downloadFile:" + this.url);
			byte data[] = new byte[bufferSize];
			if (this.url.contains(".aspx")) {
				try {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 4000);
					HttpConnectionParams.setSoTimeout(httpParams, 4000);
					HttpConnectionParams.setSocketBufferSize(httpParams,
							8192);
					// Redirects are off so the redirect response and its Location header stay
					// visible instead of being followed.
					HttpClientParams.setRedirecting(httpParams, false);
					HttpClient httpclient = new DefaultHttpClient(httpParams);
					try {
						this.url = this.url.replaceAll(" ", "%20");
						HttpGet request = new HttpGet(this.url);
						HttpResponse response = httpclient.execute(request);

						Header locationHeader = response.getFirstHeader("Location");
						if (locationHeader != null) {
							// With no Location header, the space-encoded original URL is kept for
							// the download.
							this.url = locationHeader.getValue();
						}
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
					Log.d("SoftUpdateDownloadThread", "down load filePath=" + filePath);
				} catch (Exception e) {
					Log.e("SoftUpdateDownloadThread",
							"HttpClient redirect error, Exception:" + e);
					// 1000: download failed
					handler.obtainMessage(1000).sendToTarget();
					return;
				}
			}

			HttpURLConnection httpUrlConnection = null;
			String tempPath = null;
			BufferedInputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				URL url = new URL(FormatUtil.encodeNonLatin(this.url));
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.connect();
				inStream = new BufferedInputStream(httpUrlConnection.getInputStream());

				File saveFile = new File(filePath);
				tempPath = filePath + ".temp";
				outStream = new FileOutputStream(tempPath);

				int count = -1;
				// getContentLength returns -1 when the server sends no length; the handler then
				// shows a zero progress bar.
				long fileSize = httpUrlConnection.getContentLength();
				long totalReadCount = 0l;
				Bundle bundle = new Bundle();
				bundle.putLong("fileSize", fileSize);
				// 1003: download started
				Message msg = handler.obtainMessage(1003);
				msg.setData(bundle);
				msg.sendToTarget();

				while ((count = inStream.read(data)) != -1) {
					// On cancel the loop returns without sending any message and leaves deleting
					// the temp file to interrupt().
					if (cancelled) {
						outStream.close();
						inStream.close();
						if (httpUrlConnection != null) {
							httpUrlConnection.disconnect();
						}
						return;
					}
					outStream.write(data, 0, count);
					totalReadCount += count;
					bundle = new Bundle();
					bundle.putLong("downloadedSize", totalReadCount);
					bundle.putLong("fileSize", fileSize);
					// 1002: progress update
					msg = handler
							.obtainMessage(1002);
					msg.setData(bundle);
					msg.sendToTarget();
				}
				outStream.close();
				inStream.close();
				
				File fileCheck = new File(tempPath);
				long fileSizeCheck = fileCheck.length();
				// A file under 10240 bytes (10 KB) is treated as a failure: the throw goes to the
				// catch, which deletes the temp file and sends 1000.
				if (fileSizeCheck < 10240) {
					throw new Exception();
				}
				fileCheck.renameTo(saveFile);

				// 1001: download succeeded
				handler.obtainMessage(1001)
						.sendToTarget();
			} catch (Exception e) {
				// tempPath is still null if the failure happened before the output file was named,
				// so there is then nothing to delete.
				if (tempPath != null) {
					if (new File(tempPath).exists()) {
						new File(tempPath).delete();
					}
				}
				Log.e("SoftUpdateDownloadThread", "downfile:" + this.url
						+ ",Exception:" + e);
				// 1000: download failed
				handler.obtainMessage(1000)
						.sendToTarget();
			} finally {
				FileUtils.closeQuietly(outStream);
				FileUtils.closeQuietly(inStream);
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			}
		}
	}

	@Override
	public final void start() {
		// Cleared before super.start(), so the new thread never sees the initial true value.
		// Directories are created first so the temp file can be opened.
		this.cancelled = false;
		AppEnvironment.createDirectories();
		super.start();
	}
}
