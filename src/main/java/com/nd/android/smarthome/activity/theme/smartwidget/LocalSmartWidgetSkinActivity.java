/*
 * Shows the launcher's local list of widget skins and companion tools, and lets the user open,
 * download or upgrade five external packages. onCreate binds the views, decides from the locale
 * whether in-app downloads are allowed, sets each package row's button with refreshButtonStates,
 * and registers a broadcast receiver. onClick either opens a screen, launches an installed
 * package, starts a SkinDownloadThread, or sends the user to the market. The static downloadFile
 * does the blocking HTTP transfer of an APK into AppEnvironment.packagesDir. The PendingIntent
 * helpers build notification targets and need `context`, which is only set in onCreate. onDestroy
 * unregisters the receiver and starts an upgrade-hint thread.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.ActivityLauncher;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinChangeActivity;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.smartwidget.ShopSmartWidgetActivity;
import com.nd.android.smarthome.onlineshop.smartwidget.WidgetConstants;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;
import com.nd.android.smarthome.webconnect.upgradhint.UpgradeItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 本地widget皮肤列表界面
 */
public class LocalSmartWidgetSkinActivity extends Activity implements View.OnClickListener
{

    static HashMap cache = new HashMap(2);

	/**
	 * Created in the constructor with a reference to this activity, registered in onCreate for the
	 * "nd.smarthome.widget.installation" action and unregistered in onDestroy, so those two calls
	 * must stay paired.
	 */
	private WeatherChangeReceiver installReceiver;

    /**
     * Download/upgrade buttons, one per external package; refreshButtonStates sets their
     * visibility and text, and onClick tells them apart by view id.
     */
    private Button      lockscreenButton;
    private Button      weatherButton;
    private Button      fileManagerButton;
    private Button      smartDialerButton;
    private Button      lbeButton;

    /**
     * Holds this activity once onCreate runs and is null before that, so the static intent helpers
     * and every onClick branch that uses it depend on onCreate having run.
     */
    Context             context;

    /**
     * The receiver is built here rather than in onCreate, so the field is never null when onCreate
     * registers it or onDestroy unregisters it.
     */
    public LocalSmartWidgetSkinActivity()
    {
        installReceiver = new WeatherChangeReceiver(this);
    }

    private final int bufferSize = 1024;

    /**
     * 点击通知时打开本界面
     */
    static PendingIntent createContentIntent(LocalSmartWidgetSkinActivity activity)
    {
        // The intent's hashCode serves as the request code, and FLAG_UPDATE_CURRENT makes a
        // matching existing PendingIntent take this intent's extras instead of keeping stale ones.
        Intent intent = new Intent(activity.context, LocalSmartWidgetSkinActivity.class);
        return PendingIntent.getActivity(activity.context, intent.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 点击通知时安装下载好的apk
     */
    static PendingIntent createInstallIntent(LocalSmartWidgetSkinActivity activity, String path)
    {
        // An ACTION_VIEW on a file Uri with the APK MIME type lets the system package installer
        // open the downloaded file when the notification is tapped.
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return PendingIntent.getActivity(activity.context, intent.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the text after the last slash when ".apk" occurs anywhere in the path,
     * case-insensitively, and null otherwise; for example "/dl/pkg/Tool.APK" gives "Tool.APK".
     * With no slash, lastIndexOf gives -1, so the whole path is returned.
     */
    private static String getApkFileName(String path)
    {
        if (path.toLowerCase().indexOf(".apk") != -1)
        {
            return path.substring(path.lastIndexOf("/") + 1);
        }
        return null;
    }

    /**
     * 下载apk
     */
    static String downloadFile(String downfile, int id, String name,
            PendingIntent contentIntent)
    {
        // Blocking download, to be run off the UI thread: it may first resolve a redirect, then
        // streams the body into a ".temp" file and renames it on success. It returns the final
        // path, or null after a failure notification or when no APK name can be derived.
        Log.d("LocalSmartWidgetSkinActivity", "download file:" + downfile);
        URL url = null;
        String fileName ;
        // 实际下载地址
        String downUrl;
        HttpURLConnection urlConn = null;
        BufferedInputStream bis = null; // 输入流
        FileOutputStream out = null; // 写文件
        String tempPath = null;
        Context context = AppEnvironment.getContext();
        int contentLength = 0;
        byte[] buf;
        int read;// 每次读入数据
        buf = new byte[1024];
        long hasRead = 0L;
        read = 0;
        downUrl = downfile;
        // For these script endpoints automatic redirects are turned off, so the Location header
        // can be read directly and both the real URL and the APK file name taken from the redirect
        // target.
        if (downfile.contains(".aspx") || downfile.contains(".ashx"))
        {
            HttpClient client = null;
            try
            {
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 5000);
                HttpConnectionParams.setSoTimeout(params, 5000);
                HttpConnectionParams.setSocketBufferSize(params, 8192);
                HttpClientParams.setRedirecting(params, false);

                client = new DefaultHttpClient(params);
                // Spaces are replaced first because HttpGet parses its string as a URI, and URI
                // parsing rejects raw spaces.
                downUrl = downfile.replaceAll(" ", "%20");
                HttpGet get = new HttpGet(downUrl);
                HttpResponse res = client.execute(get);
                Header location = res.getFirstHeader("Location");

                // Without a Location header, downUrl keeps the space-encoded request URL and
                // downfile is unchanged, so the file name still comes from the original address.
                if (location != null)
                {
                    downUrl = location.getValue();
                    String loc = getApkFileName(downUrl);
                    if (loc != null)
                    {
                        // Only the part after the last slash is used later, because getApkFileName
                        // strips the directory prefix again at the next step.
                        downfile = AppEnvironment.packagesDir + loc;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // Any failure while resolving the redirect, including a timeout after 5000 ms,
                // ends the download here with a failure notification.
                DownloadNotifier.notifyFailed(context, id, name, contentIntent);
                return null;
            } finally
            {
                if (client != null)
                {
                    // In the finally block, so the client's connections are released whether the
                    // lookup succeeded or threw.
                    client.getConnectionManager().shutdown();
                }
            }

        }
        // Null when neither the original nor the redirected path contains ".apk"; this path
        // returns without a failure notification.
        fileName = getApkFileName(downfile);
        if (fileName == null)
            return null;
        fileName = AppEnvironment.packagesDir + fileName;
        try
        {
            url = new URL(HttpUtils.urlEncode(downUrl));
            int i = 0;
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.connect();
            bis = new BufferedInputStream(urlConn.getInputStream());
            File f = new File(fileName);
            // Bytes go to a ".temp" sibling file, so an interrupted transfer never leaves a
            // partial APK under the final name.
            tempPath = fileName + ".temp";
            out = new FileOutputStream(tempPath);

            // getContentLength returns -1 when the server sends no length; the contentLength > 0
            // check below then turns off progress updates and the loop just copies until end of
            // stream.
            contentLength = urlConn.getContentLength();
            while ((read = bis.read(buf)) != -1)
            {
                out.write(buf, 0, read); // 写到文件中
                hasRead += read;
                // Progress is posted on read 0, 100, 200 and so on, to limit notification traffic.
                // Each read is at most 1024 bytes, so after read 100 of a 2,048,000-byte file
                // hasRead is at most 103,424, giving (103424*100)/2048000 = 5%. hasRead is a long,
                // so the multiplication by 100 cannot overflow.
                if (i % 100 == 0 && contentLength > 0)
                {
                    try
                    {
                        // Errors from the notification are swallowed so that a display problem
                        // cannot abort the transfer.
                        DownloadNotifier.notifyProgress(context, id, name,
                                contentIntent, (int) (hasRead * 100 / contentLength));
                    } catch (Exception e)
                    {
                    }
                }
                i++;
            }
            File tempFile = new File(tempPath);
            // A result under 10 KiB (10,240 bytes) counts as failed: the thrown exception sends
            // control to the catch block, which notifies and deletes the temp file.
            if (tempFile.length() >= 10 * 1024)
            {
                tempFile.renameTo(f);
            } else
            {
                throw (new Exception());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            DownloadNotifier.notifyFailed(context, id, name, contentIntent);
            // Removes the partial temp file so a failed attempt leaves nothing behind in
            // packagesDir.
            if (tempPath != null && new File(tempPath).exists())
            {
                new File(tempPath).delete();
            }
            Log.e("LocalSmartWidgetSkinActivity", "downfile:" + downUrl + ",Exception:" + e);
            return null;
        } finally
        {
            // Runs on every outcome: it disconnects the connection and closes both streams, and
            // close errors are only printed, so they never replace the method's return value.
            if (urlConn != null)
            {
                urlConn.disconnect();
            }
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (bis != null)
            {
                try
                {
                    bis.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Returns the full path under packagesDir where the APK was renamed to.
        return fileName;
    }

    /**
     * Repeats one rule for five packages. Not installed: the button is shown as "download" and the
     * row image hidden. Installed, with a stored hint whose versionCode string differs from the
     * installed version code: the button is shown as "upgrade". Installed and equal: the hint is
     * deleted, the button hidden and the image shown. Installed with no hint: the button hidden
     * and the image shown. For example, installed version 12 and a hint of "13" give "upgrade".
     * The comparison is on strings, so "012" would not match 12.
     */
    final void refreshButtonStates()
    {
        // 检查天气控件是否安装
        if (AppUtils2.isPackageInstalled(this, "com.nd.android.widget.pandahome.clockweather"))
        {
            UpgradeItem item = LauncherHintDao.findHint("com.nd.android.widget.pandahome.clockweather");
            if (item != null)
            {
                int vercode = AppUtils2.getVersionCode(context, "com.nd.android.widget.pandahome.clockweather");
                if (!String.valueOf(vercode).equals(item.versionCode))
                {
                    weatherButton.setVisibility(View.VISIBLE);
                    weatherButton.setText(R.string.common_upgrade);
                    findViewById(R.id.local_widget_weather_image).setVisibility(View.GONE);
                } else
                {
                    // 已是最新版本，删除升级提示
                    LauncherHintDao.deleteHints(5,
                            "com.nd.android.widget.pandahome.clockweather");
                    weatherButton.setVisibility(View.GONE);
                    findViewById(R.id.local_widget_weather_image).setVisibility(View.VISIBLE);
                }
            } else
            {
                weatherButton.setVisibility(View.GONE);
                findViewById(R.id.local_widget_weather_image).setVisibility(View.VISIBLE);
            }
        } else
        {
            weatherButton.setVisibility(View.VISIBLE);
            weatherButton.setText(R.string.common_button_download);
            findViewById(R.id.local_widget_weather_image).setVisibility(View.GONE);
        }

        // 检查锁屏控件是否安装
        if (AppUtils2.isPackageInstalled(this, "com.nd.android.pandalock"))
        {
            UpgradeItem item = LauncherHintDao.findHint("com.nd.android.pandalock");
            if (item != null)
            {
                int vercode = AppUtils2.getVersionCode(context, "com.nd.android.pandalock");
                if (!String.valueOf(vercode).equals(item.versionCode))
                {
                    lockscreenButton.setVisibility(View.VISIBLE);
                    lockscreenButton.setText(R.string.common_upgrade);
                    findViewById(R.id.local_widget_lockscreen_image).setVisibility(View.GONE);
                } else
                {
                    // 已是最新版本，删除升级提示
                    LauncherHintDao.deleteHints(5, "com.nd.android.pandalock");
                    lockscreenButton.setVisibility(View.GONE);
                    findViewById(R.id.local_widget_lockscreen_image).setVisibility(View.VISIBLE);
                }
            } else
            {
                lockscreenButton.setVisibility(View.GONE);
                findViewById(R.id.local_widget_lockscreen_image).setVisibility(View.VISIBLE);
            }
        } else
        {
            lockscreenButton.setVisibility(View.VISIBLE);
            lockscreenButton.setText(R.string.common_button_download);
            findViewById(R.id.local_widget_lockscreen_image).setVisibility(View.GONE);
        }

        // 检查文件管理器是否安装
        if (AppUtils2.isPackageInstalled(this, "com.nd.android.smarthome.filemanager"))
        {
            UpgradeItem item = LauncherHintDao.findHint("com.nd.android.smarthome.filemanager");
            if (item != null)
            {
                int vercode = AppUtils2.getVersionCode(context, "com.nd.android.smarthome.filemanager");
                if (!String.valueOf(vercode).equals(item.versionCode))
                {
                    fileManagerButton.setVisibility(View.VISIBLE);
                    fileManagerButton.setText(R.string.common_upgrade);
                    findViewById(R.id.local_tool_fe_image).setVisibility(View.GONE);
                } else
                {
                    // 已是最新版本，删除升级提示
                    LauncherHintDao.deleteHints(5, "com.nd.android.smarthome.filemanager");
                    fileManagerButton.setVisibility(View.GONE);
                    findViewById(R.id.local_tool_fe_image).setVisibility(View.VISIBLE);
                }
            } else
            {
                fileManagerButton.setVisibility(View.GONE);
                findViewById(R.id.local_tool_fe_image).setVisibility(View.VISIBLE);
            }
        } else
        {
            fileManagerButton.setVisibility(View.VISIBLE);
            fileManagerButton.setText(R.string.common_button_download);
            findViewById(R.id.local_tool_fe_image).setVisibility(View.GONE);
        }

        // 检查智能拨号是否安装
        if (AppUtils2.isPackageInstalled(this, "com.nd.android.smartdialer"))
        {
            UpgradeItem item = LauncherHintDao.findHint("com.nd.android.smartdialer");
            if (item != null)
            {
                int vercode = AppUtils2.getVersionCode(context, "com.nd.android.smartdialer");
                if (!String.valueOf(vercode).equals(item.versionCode))
                {
                    smartDialerButton.setVisibility(View.VISIBLE);
                    smartDialerButton.setText(R.string.common_upgrade);
                    findViewById(R.id.local_tool_smartdialer_image).setVisibility(View.GONE);
                } else
                {
                    // 已是最新版本，删除升级提示
                    LauncherHintDao.deleteHints(5, "com.nd.android.smartdialer");
                    smartDialerButton.setVisibility(View.GONE);
                    findViewById(R.id.local_tool_smartdialer_image).setVisibility(View.VISIBLE);
                }
            } else
            {
                smartDialerButton.setVisibility(View.GONE);
                findViewById(R.id.local_tool_smartdialer_image).setVisibility(View.VISIBLE);
            }
        } else
        {
            smartDialerButton.setVisibility(View.VISIBLE);
            smartDialerButton.setText(R.string.common_button_download);
            findViewById(R.id.local_tool_smartdialer_image).setVisibility(View.GONE);
        }

        // 检查LBE是否安装
        if (AppUtils2.isPackageInstalled(this, "com.lbe.security"))
        {
            UpgradeItem item = LauncherHintDao.findHint("com.lbe.security");
            if (item != null)
            {
                int vercode = AppUtils2.getVersionCode(context, "com.lbe.security");
                if (!String.valueOf(vercode).equals(item.versionCode))
                {
                    lbeButton.setVisibility(View.VISIBLE);
                    lbeButton.setText(R.string.common_upgrade);
                    findViewById(R.id.local_tool_lbe_image).setVisibility(View.GONE);
                } else
                {
                    // 已是最新版本，删除升级提示
                    LauncherHintDao.deleteHints(5, "com.lbe.security");
                    lbeButton.setVisibility(View.GONE);
                    findViewById(R.id.local_tool_lbe_image).setVisibility(View.VISIBLE);
                }
            } else
            {
                lbeButton.setVisibility(View.GONE);
                findViewById(R.id.local_tool_lbe_image).setVisibility(View.VISIBLE);
            }
        } else
        {
            lbeButton.setVisibility(View.VISIBLE);
            lbeButton.setText(R.string.common_button_download);
            findViewById(R.id.local_tool_lbe_image).setVisibility(View.GONE);
        }

    }

    /**
     * Replaced in onCreate by the locale check. When true, the three tool download buttons fetch
     * the APK directly; when false, they open a market page, and onCreate hides two tool rows.
     */
    private boolean downloadEnabled = true;

    /**
     * Dispatches on the clicked view's id. Rows open screens or launch installed packages, and the
     * *_download buttons start a SkinDownloadThread or open the market.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.local_smart_widget_title_button :
                intent = new Intent(context, ShopSmartWidgetActivity.class);
                startActivity(intent);
                break;

            // The four component_type values, 1 to 4, tell ComponentSkinChangeActivity which kind
            // of skin to list: icon, menu, memory clean and lockscreen rows.
            case R.id.component_icon :
                intent = new Intent(context, ComponentSkinChangeActivity.class);
                intent.putExtra("component_type", 1);
                startActivity(intent);
                break;
            case R.id.component_menu :
                intent = new Intent(context, ComponentSkinChangeActivity.class);
                intent.putExtra("component_type", 2);
                startActivity(intent);
                break;
            case R.id.local_widget_memory_clean :
                intent = new Intent(context, ComponentSkinChangeActivity.class);
                intent.putExtra("component_type", 3);
                startActivity(intent);
                break;
            case R.id.local_widget_weather :
                intent = new Intent(context,
                        LocalSmartWidgetSkinListActivity.class);
                intent.putExtra("smart_widget_name", context.getResources()
                        .getText(R.string.online_shop_smart_widget_weather));
                intent.putExtra("packageName", "com.nd.android.widget.pandahome.clockweather");
                startActivity(intent);
                break;
            // Uses the stored hint's download URL when there is one, otherwise builds a URL from
            // WidgetConstants.softUrlFormat with the SDK level and package name. The weather and
            // lockscreen downloads run whatever downloadEnabled is.
            case R.id.local_widget_weather_download :
                // 在线下载
                UpgradeItem weatherHint = LauncherHintDao.findHint("com.nd.android.widget.pandahome.clockweather");
                String weatherUrl;
                if (weatherHint != null)
                    weatherUrl = weatherHint.downloadUrl;
                else
                    weatherUrl = String.format(WidgetConstants.softUrlFormat,
                            Build.VERSION.SDK_INT + "",
                            "com.nd.android.widget.pandahome.clockweather");
                Toast.makeText(this, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
                // The URL's hashCode is passed as the id, so repeated downloads of the same URL
                // reuse the same id.
                SkinDownloadThread weatherDownload = new SkinDownloadThread(this, weatherUrl,
                        weatherUrl.hashCode(), getResources().getString(R.string.weather_show_91));
                weatherDownload.start();
                break;
            case R.id.local_widget_lockscreen :
            {
                // A missing package stops here with a toast. When it is installed but the
                // "lockscreen_setting" preference is false, only a tip is shown and the skin
                // screen still opens.
                boolean lockscreenNotInstalled = !AppUtils2.isPackageInstalled(this, "com.nd.android.pandalock");
                if (lockscreenNotInstalled)
                {
                    Toast.makeText(context, R.string.lockscreen_not_installed,
                            Toast.LENGTH_LONG).show();
                    return;
                } else
                {
                    SharedPreferences pref = getSharedPreferences("application",
                            Activity.MODE_PRIVATE);
                    boolean lockscreenSetting = pref.getBoolean("lockscreen_setting", false);
                    if (!lockscreenSetting)
                    {
                        Toast.makeText(context, R.string.lockscreen_use_tip, Toast.LENGTH_LONG).show();
                    }
                }
                intent = new Intent(context, ComponentSkinChangeActivity.class);
                intent.putExtra("component_type", 4);
                startActivity(intent);
                break;
            }
            case R.id.local_widget_lockscreen_download :
                // 在线下载
                UpgradeItem lockscreenHint = LauncherHintDao.findHint("com.nd.android.pandalock");
                String lockscreenUrl;
                if (lockscreenHint != null)
                    lockscreenUrl = lockscreenHint.downloadUrl;
                else
                    lockscreenUrl = String.format(WidgetConstants.softUrlFormat,
                            Build.VERSION.SDK_INT + "",
                            "com.nd.android.pandalock");
                Toast.makeText(this, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
                SkinDownloadThread lockscreenDownload = new SkinDownloadThread(this, lockscreenUrl,
                        lockscreenUrl.hashCode(), getResources().getString(R.string.hiluncher_lock_91));
                lockscreenDownload.start();
                break;
            // Launches the installed tool through an explicit component name. The install check
            // gives a clearer message first, and the try/catch covers a component that cannot be
            // started, such as one missing from an installed version.
            case R.id.local_tool_fe :
                if (!AppUtils2.isPackageInstalled(this, "com.nd.android.smarthome.filemanager"))
                {
                    AppUtils2.showToast(this,
                            R.string.online_shop_smart_tool_filemanager_download_first);
                    return;
                }
                intent = new Intent();
                intent.setClassName("com.nd.android.smarthome.filemanager",
                        "com.nd.android.smarthome.filemanager.activity.FileManagerMainActivity");
                try
                {
                    startActivity(intent);
                } catch (Exception e)
                {
                    AppUtils2.showToast(this, R.string.null_intent);
                    e.printStackTrace();
                }
                break;
            case R.id.local_tool_fe_download :
                if (downloadEnabled)
                {
                    UpgradeItem fileManagerHint = LauncherHintDao.findHint("com.nd.android.smarthome.filemanager");
                    String fileManagerUrl;
                    if (fileManagerHint != null)
                        fileManagerUrl = fileManagerHint.downloadUrl;
                    else
                        fileManagerUrl = String.format(WidgetConstants.softUrlFormat,
                                Build.VERSION.SDK_INT + "",
                                "com.nd.android.smarthome.filemanager");
                    Toast.makeText(this, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
                    SkinDownloadThread fileManagerDownload = new SkinDownloadThread(this, fileManagerUrl,
                            fileManagerUrl.hashCode(), getResources().getString(R.string.file_manager_91));
                    fileManagerDownload.start();
                } else
                {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id=com.nd.android.smarthome.filemanager"));
                    ActivityLauncher.startMarketActivity(this, intent);
                }
                break;
            case R.id.local_tool_smartdialer :
                // Same install check and explicit launch as the file manager row, using this
                // package's own activity.
                if (!AppUtils2.isPackageInstalled(this, "com.nd.android.smartdialer"))
                {
                    AppUtils2.showToast(this,
                            R.string.online_shop_smart_tool_smartdialer_download_first);
                    return;
                }
                intent = new Intent();
                intent.setClassName("com.nd.android.smartdialer",
                        "com.nd.android.smartdialer.ui.SmartDialerActivity");
                try
                {
                    startActivity(intent);
                } catch (Exception e)
                {
                    AppUtils2.showToast(this, R.string.null_intent);
                    e.printStackTrace();
                }
                break;
            case R.id.local_tool_smartdialer_download :
                // Same choice between a direct download and a market page as the file manager
                // button, for this package.
                if (downloadEnabled)
                {
                    UpgradeItem smartDialerHint = LauncherHintDao.findHint("com.nd.android.smartdialer");
                    String smartDialerUrl;
                    if (smartDialerHint != null)
                        smartDialerUrl = smartDialerHint.downloadUrl;
                    else
                        smartDialerUrl = String.format(WidgetConstants.softUrlFormat,
                                Build.VERSION.SDK_INT + "",
                                "com.nd.android.smartdialer");
                    Toast.makeText(this, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
                    SkinDownloadThread smartDialerDownload = new SkinDownloadThread(this, smartDialerUrl,
                            smartDialerUrl.hashCode(), getResources().getString(R.string.smart_dialer_91));
                    smartDialerDownload.start();
                } else
                {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + "com.nd.android.smartdialer"));
                    ActivityLauncher.startMarketActivity(this, intent);
                }
                break;
            case R.id.local_tool_lbe :
                // Same install check and explicit launch pattern, aimed at this package's splash
                // activity.
                if (!AppUtils2.isPackageInstalled(this, "com.lbe.security"))
                {
                    AppUtils2.showToast(this,
                            R.string.online_shop_smart_tool_lbe_download_first);
                    return;
                }
                intent = new Intent();
                intent.setClassName("com.lbe.security",
                        "com.lbe.security.ui.SplashActivity");
                try
                {
                    startActivity(intent);
                } catch (Exception e)
                {
                    AppUtils2.showToast(this, R.string.null_intent);
                    e.printStackTrace();
                }
                break;
            case R.id.local_tool_lbe_download :
                // Unlike the other tools, the fallback here is a fixed direct APK address, not one
                // built from softUrlFormat.
                if (downloadEnabled)
                {
                    UpgradeItem lbeHint = LauncherHintDao.findHint("com.lbe.security");
                    String lbeUrl;
                    if (lbeHint != null)
                        lbeUrl = lbeHint.downloadUrl;
                    else
                        lbeUrl = "http://www.lbesec.com/download/LBE_Privacy_Guard_A80.apk";
                    Toast.makeText(this, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
                    SkinDownloadThread lbeDownload = new SkinDownloadThread(this, lbeUrl,
                            lbeUrl.hashCode(), getResources().getString(R.string.lbe_91));
                    lbeDownload.start();
                } else
                {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + "com.lbe.security"));
                    ActivityLauncher.startMarketActivity(this, intent);
                }
                break;


        }

    }

    /**
     * Created when the activity is instantiated on the main thread, so it is bound to the main
     * looper and the work it gets posted runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_smart_widget_activity);
        context = this;
        // Sets the download mode once per creation from the locale; changing locale while the
        // screen is open does not update it.
        downloadEnabled = NetworkUtils.isChineseLocale(this);

        lockscreenButton = (Button) findViewById(R.id.local_widget_lockscreen_download);
        weatherButton = (Button) findViewById(R.id.local_widget_weather_download);
        fileManagerButton = (Button) findViewById(R.id.local_tool_fe_download);
        smartDialerButton = (Button) findViewById(R.id.local_tool_smartdialer_download);
        lbeButton = (Button) findViewById(R.id.local_tool_lbe_download);

        // Rows that always open something get the listener. The download buttons get it after the
        // layout is adjusted for the download mode.
        findViewById(R.id.local_smart_widget_title_button).setOnClickListener(this);
        findViewById(R.id.local_widget_weather).setOnClickListener(this);
        findViewById(R.id.local_widget_lockscreen).setOnClickListener(this);
        findViewById(R.id.component_icon).setOnClickListener(this);
        findViewById(R.id.component_menu).setOnClickListener(this);
        findViewById(R.id.local_widget_memory_clean).setOnClickListener(this);
        findViewById(R.id.local_tool_fe).setOnClickListener(this);
        findViewById(R.id.local_tool_smartdialer).setOnClickListener(this);
        findViewById(R.id.local_tool_lbe).setOnClickListener(this);

        // In market mode the dialer and fifth tool rows are hidden, and the file manager row gets
        // the plain item background, since it is then the last visible row.
        if (!downloadEnabled)
        {
            findViewById(R.id.local_tool_smartdialer).setVisibility(View.GONE);
            findViewById(R.id.local_tool_lbe).setVisibility(View.GONE);
            ((ViewGroup) findViewById(R.id.local_tool_fe)).setBackgroundResource(
                    R.drawable.component_item_bg);
        }

        weatherButton.setOnClickListener(this);
        lockscreenButton.setOnClickListener(this);
        fileManagerButton.setOnClickListener(this);
        smartDialerButton.setOnClickListener(this);
        lbeButton.setOnClickListener(this);

        // Must follow the button lookups above, because refreshButtonStates uses every button
        // field and the row image views.
        refreshButtonStates();

        // 注册自动安装后的广播
        IntentFilter intentFilter = new IntentFilter("nd.smarthome.widget.installation");
        // Registered on the activity context, so it must be unregistered before the activity goes
        // away, which onDestroy does.
        context.registerReceiver(installReceiver, intentFilter);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters first, matching the onCreate registration, then starts a background
        // UpgradeHintThread.
        context.unregisterReceiver(installReceiver);
        UpgradeHintThread t = new UpgradeHintThread(this);
        t.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts a new background thread on every resume, so several loaders can run at once after
        // repeated resumes.
        new Thread(
                new WeatherLoaderRunnable(this)).start();
    }
}
