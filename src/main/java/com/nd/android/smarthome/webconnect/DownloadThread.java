/*
 * Downloads an APK on a background thread while posting progress, finish and failure
 * notifications, and tracks in-flight URLs in a shared static map. The constructor registers the
 * URL and builds the default notification intent. run() posts 0% progress, calls downloadFile,
 * then posts either an install notification or a failure, and unregisters the URL. downloadFile
 * first resolves a redirect for .aspx/.ashx links, then streams the body into a temporary file
 * that is renamed only once it is complete and at least 10 KB. isDownloading lets callers check
 * the shared map before starting a duplicate.
 */
package com.nd.android.smarthome.webconnect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSmartWidgetSkinActivity;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

public final class DownloadThread extends Thread {
	/**
	 * Shared across all instances and threads, keyed and valued by URL; an entry exists from
	 * construction until the end of run(), so isDownloading reports true even before start() is
	 * called.
	 */
	private static Map downloading = Collections.synchronizedMap(new HashMap(2));
    private Context context;
    private String url;
    private int notifyId;
    private String title;
    private PendingIntent pendingIntent;
    private final int bufferSize = 1024;

    public DownloadThread(Context context, String url, int notifyId, String title) {
        this.context = context;
        this.url = url;
        this.notifyId = Math.abs(notifyId);
        this.title = title;
        // Default target of progress and failure notifications; setPendingIntent can replace it
        // before run() uses it.
        pendingIntent = createPendingIntent(LocalSmartWidgetSkinActivity.class);
        downloading.put(url, url);
    }

    private static String downloadFile(String src, int notifyId, String title,
            PendingIntent pendingIntent) {
        Log.d("DownloadThread", "download file:" + src);
        Context context = AppEnvironment.getContext();
        byte[] buf = new byte[1024];
        String downUrl = src;
        // Only these handler links are resolved first: one GET with redirects disabled exposes the
        // real file URL in the Location header, and when that URL names an .apk the local name is
        // taken from it instead of from src.
        if (src.contains(".aspx") || src.contains(".ashx")) {
            try {
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
                HttpConnectionParams.setSoTimeout(httpParams, 5000);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
                
                HttpClientParams.setRedirecting(httpParams, false); // 禁止重定向
                
                // get new location
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                
				// Spaces are escaped for HttpGet; if no Location header comes back, this escaped
				// form stays the download URL.
				downUrl = src.replaceAll(" ", "%20");
                HttpGet httpGet = new HttpGet(downUrl);
                try {
                    HttpResponse res = httpClient.execute(httpGet);
                    Header header = res.getFirstHeader("Location"); 
                    if (header != null) {
                    	downUrl = header.getValue();
                    	String fName = getFileName(downUrl);
                        if (null != fName) {
                            src = AppEnvironment.packagesDir + fName;
                        }
                    }
                } finally {
                    // Shutting down the connection manager releases the probe connection whether
                    // or not execute succeeded.
                    httpClient.getConnectionManager().shutdown();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure of the probe ends the download here with a failure notice and a null
                // path.
                DownloadNotifier.notifyFailed(context, notifyId, title, pendingIntent);
                return null;
            }
        }

        // src is either the original link or packagesDir plus the redirected name; getFileName
        // keeps what follows the last slash, so both give a bare name.
        String fileName = getFileName(src);
        String file = AppEnvironment.packagesDir + fileName;
        if (fileName == null) {
            // Null when no .apk appears in src; no notice is posted here, and run() reports the
            // failure.
            return null;
        }

        HttpURLConnection httpConn = null;
        FileOutputStream fileOutput = null;
        String tempFile = null;
        BufferedInputStream bis = null;
        try {
            // The transfer uses the resolved or escaped URL, while the local path was derived from
            // src above.
            final URL url = new URL(HttpUtils.urlEncode(downUrl));
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(10000);
            httpConn.connect();

            long downloadedSize = 0;
            int count = 0;
            // getContentLength gives -1 when the server sends no length, which turns off the
            // progress updates below.
            int totalLength = httpConn.getContentLength();
            // 取数据
            bis = new BufferedInputStream(httpConn.getInputStream());
            File targetFile = new File(file);
            // 先写到临时文件，下载完成再重命名
            tempFile = file + ".temp";
            fileOutput = new FileOutputStream(tempFile);
            while (true) {
                int readCount = bis.read(buf);
                if (readCount == -1) {
                    break;
                }
                fileOutput.write(buf, 0, readCount);
                downloadedSize += readCount;
                //通知栏
                if( count %100 ==0 && totalLength > 0){
	                try{
	                	DownloadNotifier.notifyProgress(context, notifyId, title, pendingIntent, (int)(100*downloadedSize/totalLength));
	                }catch(Exception e){
	                	
	                }
                }
                count++;
            }
            
            File written = new File(tempFile);
            // A body under 10 KB is treated as an error rather than a package, so it takes the
            // same failure path that deletes the temp file.
            if (written.length() < 10 * 1024) {
                throw new Exception();
            }
            // The final name appears only after a complete, size-checked write.
            written.renameTo(targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            DownloadNotifier.notifyFailed(context, notifyId, title, pendingIntent);

            // tempFile is set only just before the output file is opened, so earlier connection
            // failures leave nothing to delete.
            if (tempFile != null) {
                File leftover = new File(tempFile);
                if (leftover.exists()) {
                    leftover.delete();
                }
            }

            Log.e("DownloadThread", "downfile:" + downUrl + ",Exception:" + e);
            return null;
        } finally {
            if (null != httpConn) {
                httpConn.disconnect();
            }

            if (null != fileOutput) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    public static boolean isDownloading(String url) {
        return downloading.containsKey(url);
    }

    /**
     * Returns the text after the last slash only if the URL contains ".apk" in any case; e.g.
     * ".../x/Theme.APK" gives "Theme.APK", a URL without .apk gives null, and one without a slash
     * gives the whole string.
     */
    private static String getFileName(String url) {
        String result = null;
        if (url.toLowerCase().indexOf(".apk") != -1) {
            result = url.substring(url.lastIndexOf("/") + 1); 
        }
        return result;
    }

    /**
     * Uses the intent's hash code as the request code; FLAG_UPDATE_CURRENT makes a matching
     * existing PendingIntent take this intent's extras.
     */
    public final PendingIntent createPendingIntent(Class packageClass) {
        Intent intent = new Intent(context, packageClass);
        return PendingIntent.getActivity(context, intent.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public final void setPendingIntent(PendingIntent pendingIntent) {
    	this.pendingIntent = pendingIntent;
    }

    public final void run() {
        context.getResources().getString(R.string.theme_downloading_tip);
        // 开始下载,显示正在下载
        DownloadNotifier.notifyProgress(
                                this.context,
                                this.notifyId,
                                this.title,
                                this.pendingIntent,
                                0);
    	String filepath = downloadFile(this.url, this.notifyId, this.title, pendingIntent);
        if (filepath != null) {
            Uri uri = Uri.fromFile(new File(filepath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The file Uri typed as an Android package archive makes tapping the finished
            // notification open the installer for the downloaded file.
            PendingIntent installIntent = PendingIntent.getActivity(context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            DownloadNotifier.notifyFinished(context, notifyId, title, context.getResources().getString(R.string.widget_download_tip), installIntent);
        } else {
            DownloadNotifier.notifyFailed(context, notifyId, title, pendingIntent);
        }
        // Removed on both outcomes so the same URL can be downloaded again.
        downloading.remove(this.url);
    }
}
