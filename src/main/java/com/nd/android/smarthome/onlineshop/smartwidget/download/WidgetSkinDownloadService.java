/*
 * Android service that takes skin download requests through start intents and processes them in
 * the background. URLs wait in a static queue, while a static map links each URL to its metadata;
 * static counters for total, started, succeeded, failed and installing tasks are shared with the
 * queue and install threads under the map's lock. onStart either sets the cancel flag or adds new
 * URLs, resetting the counters when nothing is pending, and starts a queue thread if none is
 * running. downloadFile resolves .aspx links through their redirect target, streams the body to a
 * temporary file and renames it into place. updateNotification posts progress and, once successes
 * plus failures reach the total, triggers the result toast through the handler.
 */
package com.nd.android.smarthome.onlineshop.smartwidget.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.smartwidget.SkinInfo;
import com.nd.android.smarthome.utils.HttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WidgetSkinDownloadService extends Service {
    
    /**
     * Size of the chunk copied per read from the HTTP stream to the file.
     */
    private static int bufferSize = 1024;
    
    /* 皮肤存放目录 */
    static final String skinDir = AppEnvironment.widgetsDir + "/skins/";
    
    /* 下载队列 */
    static Queue pendingUrls = new ConcurrentLinkedQueue();
    
    /**
     * URL索引->下载任务. Also the lock held by the service and the queue and install threads
     * wherever they check the queue and the map together or change the counters below.
     */
    static Map tasksByUrl = Collections.synchronizedMap(new HashMap());
    
    /** 队列中的任务总数 */
    private static int totalCount = 0;
    
    /** 已经开始的任务数 */
    public static int startedCount = 0;
    
    /** 下载并安装成功的任务数 */
    public static int successCount = 0;
    
    /** 下载或安装失败的任务数 */
    public static int failureCount = 0;
    
    /** 正在安装的任务数 */
    public static int runningCount = 0;
    
    /** 静态内部变量，暂时没有用到* */
    private static boolean initialized = false;

    Context context;
    
    NotificationManager notificationManager;
    
    /* 下载队列处理线程 */
    private DownloadQueueThread queueThread = null;
    
    /* 是否要求取消全部下载任务 */
    volatile boolean cancelRequested = false;

    String notificationText = "";
    String notificationContent = "";
    String notificationTitle;
    /**
     * Format string taking four values in order: tasks left in the map, started, succeeded and
     * failed counts.
     */
    String notificationMessageFormat;
    int notificationIcon = R.drawable.down_ing;
    
    /* 消息处理对象 */
    private Handler handler = new ToastHandler(this);

    /**
     * 从URL地址中提取文件名
     */
    static String getFileName(String fileurl) {
        String ret = null;
        int pos = fileurl.lastIndexOf('/') + 1;
        try {
            ret = fileurl.substring(pos);
        } catch (Exception ex) {
            Log.d("DownloadService", "getFileName error:" + fileurl);
        }
        return ret;
    }

    /**
     * 下载指定URL的文件，并存储到指定的路径(保存路径的父目录必须已经存在)
     * 
     * @return 下载成功时返回本地文件路径，失败返回null
     */
    static String downloadFile(String fileUrl, String filePath) {
    	Log.d("DownloadService","downloadFile:" + fileUrl);
        String ret = null; //下载正确时返回本地安装包的真实路径，错误则返回null
         // For .aspx links the redirect is not followed automatically, so the Location header
         // reveals the real file URL and its file name.
         if(fileUrl.contains(".aspx")) {
        	HttpClient client = null;
        	try {
        		BasicHttpParams httpParameters = new BasicHttpParams();
        		// 设置超时时间
        		HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
        		HttpConnectionParams.setSoTimeout(httpParameters, 4000);
        		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        		HttpClientParams.setRedirecting(httpParameters, false);// 屏蔽302,301 状态码
    			client = new DefaultHttpClient(httpParameters);
    			// HttpGet parses its argument as a URI, and a raw space would make that parse
    			// throw.
    			fileUrl = fileUrl.replaceAll(" ", "%20");
    			HttpGet get = new HttpGet(fileUrl);
    			HttpResponse httpResponse = client.execute(get);
    			Header firstHeader = httpResponse.getFirstHeader("Location");
    			// 从"Location",中提取真实的文件的url值
    			if(firstHeader != null){
    				fileUrl = firstHeader.getValue();	
    				String theFileName = getFileName(fileUrl);	
    				// The save path follows the redirect target's file name, so the caller
    				// receives the real local path; without a Location header the given URL and
    				// path are used.
    				if(theFileName != null)
    					filePath = skinDir + theFileName;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			// A failed resolve step returns null without trying the download.
    			return null;
    		} finally {
    			if (client != null)
    				client.getConnectionManager().shutdown();
    		}
        }
   
        HttpURLConnection connection = null;
        String tempFilePath = null;

        // 下载网络文件
        int byteread = 0;

        URL url;
        BufferedInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
        	url = new URL(HttpUtils.urlEncode(fileUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            inStream = new BufferedInputStream(connection
                    .getInputStream());
            File local = new File(filePath);
            
            // Data is written to a ".temp" file first, so a partial download never sits under the
            // final name.
            tempFilePath = filePath + ".temp";
            outStream = new FileOutputStream(tempFilePath);

            byte[] buffer = new byte[bufferSize];
            while ((byteread = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, byteread);
            }
            outStream.close();
            inStream.close();
            File temp = new File(tempFilePath);
			long len = temp.length();
			// A file under 10 × 1024 = 10240 bytes is treated as a failed download; the thrown
			// exception leads to the catch, which deletes the temp file.
			if (len < 1024 * 10)
				throw new Exception();
            temp.renameTo(local); // 下载完毕，将临时文件重命名为正确名称
            
            ret = filePath; //下载成功
        } catch (Exception ex) {
        	// Removes the partial temp file, so a retry starts from an empty file.
        	if(tempFilePath!=null && new File(tempFilePath).exists())
        		new File(tempFilePath).delete();
            Log.e("DownloadService", "downfile:"+fileUrl+",Exception:"+ex);
            return null;
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (Exception e) {
            }
            try {
                if (inStream != null)
                    inStream.close();
            } catch (Exception e) {
            }
            // The connection is released whether the download succeeded or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return ret;
    }

    /** 更新通知栏的信息 **/
    final void updateNotification() {
        // A new notification is built from the current fields on every call, so threads set those
        // fields before calling.
        Notification notification = new Notification(notificationIcon,
                notificationText, System.currentTimeMillis());

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        notification.setLatestEventInfo(this, notificationTitle,
                notificationContent, pendingIntent);


        // Posting under the same id replaces the existing progress notification.
        notificationManager.notify(1749, notification);
        
        // For example, a total of 3 with 2 successes and 1 failure sends the message; the
        // totalCount > 0 check keeps the idle, all-zero state from triggering it.
        if(totalCount > 0 && totalCount == successCount + failureCount) {
        	handler.sendEmptyMessage(0);
        }
    }
    
    /**显示下载结果**/
    protected final void showResultToast(){
    	Toast.makeText(this, String.format(getResources().getString(R.string.down_toast), "\n", Integer.valueOf(startedCount),
                Integer.valueOf(successCount), Integer.valueOf(failureCount)), Toast.LENGTH_LONG).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("DownloadService", "onBind...");
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        // The application context is kept for the install threads' database access and broadcasts.
        context = this.getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationTitle = getString(R.string.down_title);
        notificationMessageFormat = getString(R.string.down_msg);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("DownloadService", "onStart...");

        int type;
		try {
			// A null intent makes this call throw, and the start request is then ignored.
			type = intent.getIntExtra("type", 0);
		} catch (Exception e) {
			return;
		}

        // 只是请求取消下载列表
        if (type == 1) {
            // Only the flag is set; the queue thread reacts to it before its next download.
            cancelRequested = true;
            return;
        }

        /*
         * 此处type不为1，是界面传过来的连接地址 / 把当前捕获的下载链接列表加入到下载待执行的下载队列之中,
         * 根据后台下载队列线程是否在运行，确定是否启动后台下载队列线程
         */
        cancelRequested = false;
        
        // Counters reset only when nothing is queued or installing, so a request arriving
        // mid-batch adds to the running totals.
        synchronized (tasksByUrl) {
            if (tasksByUrl.size() == 0 && runningCount == 0) {
                totalCount = 0;
                startedCount = 0;
                successCount = 0;
                failureCount = 0;
            }
        }

        int countOfAddingTasks = 0;

        // URLs arrive as extras "url0" to "url" + (count - 1), each with matching "packagename"
        // and "object" extras.
        int listSize = intent.getIntExtra("count", 0);
        for (int i = 0; i < listSize; i++) {
            String url = intent.getStringExtra("url" + i);
            String packageName = intent.getStringExtra("packagename" + i);
            SkinInfo skinInfo = (SkinInfo) intent.getSerializableExtra("object" + i);

            synchronized (tasksByUrl) {
                // Null URLs and URLs already queued or tracked are skipped; the check and insert
                // share the lock so the queue thread sees a consistent pair.
                if (url != null && !pendingUrls.contains(url) && !tasksByUrl.containsKey(url)) {
                    DownloadTask task = new DownloadTask(this);
                    task.skinInfo = skinInfo;
                    task.packageName = packageName;

                    tasksByUrl.put(url, task);
                    pendingUrls.add(url);
                    countOfAddingTasks++;
                }
            }
        }

        if (countOfAddingTasks > 0) {
            // The total grows only by the newly accepted URLs, which updateNotification compares
            // against finished tasks.
            totalCount += countOfAddingTasks;
            notificationIcon = R.drawable.down_ing;
            notificationText = String.format(getString(R.string.down_add_task),
                    countOfAddingTasks);
            notificationContent = String.format(
                    notificationMessageFormat, tasksByUrl.size(),
                    startedCount, successCount, failureCount);
            notificationManager.cancel(1749);
            updateNotification();

            // A running thread will poll the new URLs itself, so no second thread is started.
            if (queueThread != null && queueThread.isRunning()) {
                return;
            }

            // A finished Thread cannot be started again, so a new one is created.
            queueThread = new DownloadQueueThread(this);
            queueThread.start();
        }
        
    }

}
