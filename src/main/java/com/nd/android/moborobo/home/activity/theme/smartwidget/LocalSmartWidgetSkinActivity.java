/*
 * Screen that lists several skin components and five companion tools, and lets the user open,
 * download or upgrade each tool. For each tool, refreshButtons compares install state and the
 * installed version code against an upgrade hint, then shows either a Download/Upgrade button or
 * the tool's image. onClick sends taps to component skin screens, installed apps, market pages or
 * background download tasks. The static helpers build notification PendingIntents and download an
 * APK to a temp file, following one redirect for .aspx/.ashx links. The downloadAllowed flag, read
 * once in onCreate, decides both which rows are shown and whether download buttons fetch directly
 * or open the market.
 */
package com.nd.android.moborobo.home.activity.theme.smartwidget;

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

import com.nd.android.moborobo.home.activity.ActivityHelper;
import com.nd.android.moborobo.home.activity.theme.component.ComponentSkinChangeActivity;
import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.onlineshop.smartwidget.ShopSmartWidgetActivity;
import com.nd.android.moborobo.home.utils.DownloadNotifier;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.home.webconnect.upgradhint.UpgradeHint;
import com.nd.android.moborobo.home.webconnect.upgradhint.UpgradeHintManager;
import com.nd.android.moborobo.launcher.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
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

/**
 * Registers itself as the click listener for every row and button, so onClick dispatches on the
 * clicked view's id.
 */
public class LocalSmartWidgetSkinActivity extends Activity implements View.OnClickListener {

	/**
	 * One download/upgrade button per tool; refreshButtons sets the visibility and text of each
	 * and pairs it with a matching image view in the layout.
	 */
	private Button lockscreenButton;
	private Button weatherButton;
	private Button fileManagerButton;
	private Button smartDialerButton;
	private Button lbeButton;
	private final int bufferSize = 1024;
	/**
	 * Overwritten in onCreate before any click can occur, so the initial true only holds during
	 * construction.
	 */
	private boolean downloadAllowed = true;

    /**
     * Created with the activity, registered at the end of onCreate and unregistered in onDestroy;
     * those two calls must stay paired, because unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    private InstallReceiver installReceiver = new InstallReceiver(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_smart_widget_activity);
		
		// activityContext stays null until this line, so the static PendingIntent helpers and the
		// version lookups in refreshButtons depend on onCreate having run first.
		activityContext = this;
		
		// Read once per creation. A change in network state while the screen is open is not picked
		// up until the activity is recreated.
		downloadAllowed=NetworkUtils.isDownloadAllowed(this);
		
		//init buttons
		lockscreenButton = (Button) findViewById(R.id.local_widget_lockscreen_download);
		weatherButton = (Button) findViewById(R.id.local_widget_weather_download);
		fileManagerButton = (Button) findViewById(R.id.local_tool_fe_download);
		smartDialerButton = (Button) findViewById(R.id.local_tool_smartdialer_download);
		lbeButton = (Button) findViewById(R.id.local_tool_lbe_download);
		
		//add listener
		findViewById(R.id.local_smart_widget_title_button).setOnClickListener(this);
		findViewById(R.id.local_widget_weather).setOnClickListener(this);
		findViewById(R.id.local_widget_lockscreen).setOnClickListener(this);
		findViewById(R.id.component_icon).setOnClickListener(this);
        findViewById(R.id.component_menu).setOnClickListener(this);
		findViewById(R.id.local_widget_memory_clean).setOnClickListener(this);
		findViewById(R.id.local_tool_fe).setOnClickListener(this);
		findViewById(R.id.local_tool_smartdialer).setOnClickListener(this);
		findViewById(R.id.local_tool_lbe).setOnClickListener(this);
			
		//不允许直接下载时隐藏部分工具
		if(!downloadAllowed){
			//移除部分应用
			findViewById(R.id.local_tool_smartdialer).setVisibility(View.GONE);
			findViewById(R.id.local_tool_lbe).setVisibility(View.GONE);
			//style modifiy
			ViewGroup toolFe = (ViewGroup) findViewById(R.id.local_tool_fe);
			toolFe.setBackgroundResource(R.drawable.component_item_bg);
		}			
		
		// The row views above and these buttons share the same listener, so each id must have its
		// own case in onClick. An id with no case is silently ignored.
		weatherButton.setOnClickListener(this);
		lockscreenButton.setOnClickListener(this);
		fileManagerButton.setOnClickListener(this);
		smartDialerButton.setOnClickListener(this);
		lbeButton.setOnClickListener(this);

		//更新按钮
		refreshButtons();
		
		// The receiver reacts only to this custom action string; an installer broadcasting
		// anything else is not seen.
		IntentFilter filter = new IntentFilter("nd.smarthome.widget.installation");
		activityContext.registerReceiver(installReceiver, filter);

	}
	
	Context activityContext;

	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Done before the cleanup thread starts, so no install broadcast can reach the receiver
		// while cleanup runs.
		activityContext.unregisterReceiver(installReceiver);	
		
        new CleanupTask(this).start();        
		
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread is started on every resume, including the first one right after onCreate,
        // so several RefreshTask runs can overlap if the user leaves and returns quickly.
        new Thread(new RefreshTask(this)).start();
    }

    /**
     * 更新按钮状态
     */
    final void refreshButtons() {
        // The same four-way decision is repeated for all five tools. Not installed shows Download
        // and hides the image. Installed with no hint shows the image. Installed with a hint whose
        // version equals the installed code records status 5 and shows the image. Any other
        // installed case shows Upgrade.
        if (PackageUtils.isInstalled(this, "com.nd.android.widget.pandahome.clockweather")) {
            UpgradeHint uh = UpgradeHintManager.getHint("com.nd.android.widget.pandahome.clockweather");

            if (uh != null) {
                // 当前实际版本与提示服务器默认版本不一致则假定存在升级
                String ver = String.valueOf(PackageUtils.getVersionCode(activityContext,
                        "com.nd.android.widget.pandahome.clockweather"));

                // The comparison is plain string equality on the decimal version code. For
                // example, installed code 12 against hint version "13" gives Upgrade, and so would
                // a hint of "11" or "012".
                if (!ver.equals(uh.version)) {
                    weatherButton.setVisibility(View.VISIBLE);
                    weatherButton.setText(R.string.common_upgrade);
                    ((View) findViewById(R.id.local_widget_weather_image))
                            .setVisibility(View.GONE);
                } else {
                    // Status 5 is recorded for the package only in the up-to-date case; the other
                    // branches leave the hint's status untouched.
                    UpgradeHintManager.updateStatus(5, "com.nd.android.widget.pandahome.clockweather");
                    ((View) weatherButton).setVisibility(View.GONE);
                    ((View) findViewById(R.id.local_widget_weather_image))
                            .setVisibility(View.VISIBLE);
                }
            } else {
                ((View) weatherButton).setVisibility(View.GONE);
                ((View) findViewById(R.id.local_widget_weather_image)).setVisibility(View.VISIBLE);
            }
        } else {
            weatherButton.setVisibility(View.VISIBLE);
            weatherButton.setText(R.string.common_button_download);
            ((View) findViewById(R.id.local_widget_weather_image)).setVisibility(View.GONE);
        }

        // Same decision as for the weather widget, applied to the lock-screen package and its
        // button and image.
        if (PackageUtils.isInstalled(this, "com.nd.android.pandalock")) {
            UpgradeHint uh = UpgradeHintManager.getHint("com.nd.android.pandalock");

            if (uh != null) {
                // 当前实际版本与提示服务器默认版本不一致则假定存在升级
                String ver = String.valueOf(PackageUtils.getVersionCode(activityContext,
                        "com.nd.android.pandalock"));

                if (!ver.equals(uh.version)) {
                    lockscreenButton.setVisibility(View.VISIBLE);
                    lockscreenButton.setText(R.string.common_upgrade);
                    ((View) findViewById(R.id.local_widget_lockscreen_image))
                            .setVisibility(View.GONE);
                } else {
                    UpgradeHintManager.updateStatus(5, "com.nd.android.pandalock");
                    ((View) lockscreenButton).setVisibility(View.GONE);
                    ((View) findViewById(R.id.local_widget_lockscreen_image))
                            .setVisibility(View.VISIBLE);
                }
            } else {
                ((View) lockscreenButton).setVisibility(View.GONE);
                ((View) findViewById(R.id.local_widget_lockscreen_image))
                        .setVisibility(View.VISIBLE);
            }
        } else {
            lockscreenButton.setVisibility(View.VISIBLE);
            lockscreenButton.setText(R.string.common_button_download);
            ((View) findViewById(R.id.local_widget_lockscreen_image)).setVisibility(View.GONE);
        }

        // Same decision, applied to the file manager package.
        if (PackageUtils.isInstalled(this, "com.nd.android.smarthome.filemanager")) {
            UpgradeHint uh = UpgradeHintManager
                    .getHint("com.nd.android.smarthome.filemanager");

            if (uh != null) {
                // 当前实际版本与提示服务器默认版本不一致则假定存在升级
                String ver = String.valueOf(PackageUtils.getVersionCode(activityContext,
                        "com.nd.android.smarthome.filemanager"));

                if (!ver.equals(uh.version)) {
                    fileManagerButton.setVisibility(View.VISIBLE);
                    fileManagerButton.setText(R.string.common_upgrade);
                    ((View) findViewById(R.id.local_tool_fe_image))
                            .setVisibility(View.GONE);
                } else {
                    UpgradeHintManager.updateStatus(5, "com.nd.android.smarthome.filemanager");
                    ((View) fileManagerButton).setVisibility(View.GONE);
                    ((View) findViewById(R.id.local_tool_fe_image))
                            .setVisibility(View.VISIBLE);
                }
            } else {
                ((View) fileManagerButton).setVisibility(View.GONE);
                ((View) findViewById(R.id.local_tool_fe_image)).setVisibility(View.VISIBLE);
            }
        } else {
            fileManagerButton.setVisibility(View.VISIBLE);
            fileManagerButton.setText(R.string.common_button_download);
            ((View) findViewById(R.id.local_tool_fe_image)).setVisibility(View.GONE);
        }

        // Same decision, applied to the dialer package. Its row may already be GONE when downloads
        // are not allowed, but the button state is still updated.
        if (PackageUtils.isInstalled(this, "com.nd.android.smartdialer")) {
            UpgradeHint uh = UpgradeHintManager
                    .getHint("com.nd.android.smartdialer");

            if (uh != null) {
                // 当前实际版本与提示服务器默认版本不一致则假定存在升级
                String ver = String.valueOf(PackageUtils.getVersionCode(activityContext,
                        "com.nd.android.smartdialer"));

                if (!ver.equals(uh.version)) {
                    smartDialerButton.setVisibility(View.VISIBLE);
                    smartDialerButton.setText(R.string.common_upgrade);
                    ((View) findViewById(R.id.local_tool_smartdialer_image))
                            .setVisibility(View.GONE);
                } else {
                    UpgradeHintManager.updateStatus(5, "com.nd.android.smartdialer");
                    ((View) smartDialerButton).setVisibility(View.GONE);
                    ((View) findViewById(R.id.local_tool_smartdialer_image))
                            .setVisibility(View.VISIBLE);
                }
            } else {
                ((View) smartDialerButton).setVisibility(View.GONE);
                ((View) findViewById(R.id.local_tool_smartdialer_image)).setVisibility(View.VISIBLE);
            }
        } else {
            smartDialerButton.setVisibility(View.VISIBLE);
            smartDialerButton.setText(R.string.common_button_download);
            ((View) findViewById(R.id.local_tool_smartdialer_image)).setVisibility(View.GONE);
        }

        // Same decision, applied to the package behind lbeButton.
        if (PackageUtils.isInstalled(this, "com.lbe.security")) {
            UpgradeHint uh = UpgradeHintManager.getHint("com.lbe.security");

            if (uh != null) {
                // 当前实际版本与提示服务器默认版本不一致则假定存在升级
                String ver = String.valueOf(PackageUtils.getVersionCode(activityContext, "com.lbe.security"));

                if (!ver.equals(uh.version)) {
                    lbeButton.setVisibility(View.VISIBLE);
                    lbeButton.setText(R.string.common_upgrade);
                    ((View) findViewById(R.id.local_tool_lbe_image)).setVisibility(View.GONE);
                } else {
                    UpgradeHintManager.updateStatus(5, "com.lbe.security");
                    ((View) lbeButton).setVisibility(View.GONE);
                    ((View) findViewById(R.id.local_tool_lbe_image)).setVisibility(View.VISIBLE);
                }
            } else {
                ((View) lbeButton).setVisibility(View.GONE);
                ((View) findViewById(R.id.local_tool_lbe_image)).setVisibility(View.VISIBLE);
            }
        } else {
            lbeButton.setVisibility(View.VISIBLE);
            lbeButton.setText(R.string.common_button_download);
            ((View) findViewById(R.id.local_tool_lbe_image)).setVisibility(View.GONE);
        }
    }
	
	@Override
	public void onClick(View v) {
		// Only the three cases that launch another app by explicit class name use this intent;
		// every other case builds its own.
		Intent intent = new Intent();
		switch(v.getId()){	
		//Switch to SmartWidget Shop
			case R.id.local_smart_widget_title_button:
				// Opens the online shop for smart widgets with an explicit intent; no extras are
				// passed.
				Intent onlineIntent = new Intent(activityContext,ShopSmartWidgetActivity.class);
				startActivity(onlineIntent);
				break;
			// These three rows and the lock-screen row all open the same activity and differ only
			// in the component_type extra (1, 2, 3 and 4). That value is what the receiving screen
			// must branch on.
			case R.id.component_icon:
				Intent iconIntent = new Intent(activityContext,ComponentSkinChangeActivity.class);
				iconIntent.putExtra("component_type", 1);
                startActivity(iconIntent);
				break;
            case R.id.component_menu:
                Intent menuIntent = new Intent(activityContext,ComponentSkinChangeActivity.class);
                menuIntent.putExtra("component_type", 2);
                startActivity(menuIntent);
                break;
			case R.id.local_widget_memory_clean:
				Intent memoryIntent = new Intent(activityContext,ComponentSkinChangeActivity.class);
				memoryIntent.putExtra("component_type", 3);
                startActivity(memoryIntent);
				break;
			//pandalock button
			case R.id.local_widget_lockscreen_download:
				{
	        	    // A server hint supplies the download URL when present. Otherwise a fixed
	        	    // endpoint is built with the device's SDK level inserted through %s. Unlike
	        	    // the dialer, file manager and lbe cases, this case does not check
	        	    // downloadAllowed.
	        	    UpgradeHint uh=UpgradeHintManager.getHint("com.nd.android.pandalock");
	        	    
	        	    String downloadURL;
	        	    
	        	    if (uh!=null){
	        	        downloadURL=uh.downloadUrl;
	        	    } else {
	        	        downloadURL = String.format("http://softcenter.example/soft.ashx/SoftUrl?mt=4&redirect=1&fwv=%s&packagename=com.nd.android.pandalock", Build.VERSION.SDK_INT + "");
	        	    }
	        	    
	        	    Toast.makeText(activityContext, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
	                // The URL's hashCode is passed as the int argument, so repeated taps on the
	                // same URL always produce the same value.
	                new DownloadTask(this,downloadURL,downloadURL.hashCode(),getResources().getString(R.string.hiluncher_lock_91)).start();
				}
				break;
			case R.id.local_widget_lockscreen:
					// An uninstalled lock screen only shows a toast. When it is installed, the
					// skin screen opens either way, and the tip toast is an extra shown while the
					// stored flag is still false.
					if(!PackageUtils.isInstalled(this, "com.nd.android.pandalock")){
						Toast.makeText(activityContext, R.string.lockscreen_not_installed, Toast.LENGTH_LONG).show();
					}else{
					// The flag is read with a default of false, so a missing "lockscreen_setting"
					// key also triggers the usage tip.
					SharedPreferences sa =   getSharedPreferences("application",
			                  Context.MODE_PRIVATE);
			         boolean lockscreen_setting= sa.getBoolean("lockscreen_setting", false);
					
					if(!lockscreen_setting){
						Toast.makeText(activityContext, R.string.lockscreen_use_tip, Toast.LENGTH_LONG).show();
					}
					Intent lockscreenIntent = new Intent(activityContext,ComponentSkinChangeActivity.class);
					lockscreenIntent.putExtra("component_type", 4);
        			startActivity(lockscreenIntent);
					}
				break;
			//clockweather button
			case R.id.local_widget_weather_download:
				{
		        	  // Same URL choice as the lock-screen download, for the weather widget
		        	  // package. It also ignores downloadAllowed.
		        	  UpgradeHint uh=UpgradeHintManager.getHint("com.nd.android.widget.pandahome.clockweather");
			      
			      String downloadURL;
			  	  if(uh!=null)
			  	  {
			  	      downloadURL=uh.downloadUrl;
			  	  }else{
			  	      downloadURL = String.format("http://softcenter.example/soft.ashx/SoftUrl?mt=4&redirect=1&fwv=%s&packagename=com.nd.android.widget.pandahome.clockweather",  Build.VERSION.SDK_INT + "");
			  	  }
			  	  
		        	    Toast.makeText(activityContext, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
		                new DownloadTask(this,downloadURL,downloadURL.hashCode(),getResources().getString(R.string.weather_show_91)).start();
				}
				break;
			// Passes both a display name and the package name; the list screen receives no
			// component_type.
			case R.id.local_widget_weather:
				Intent singleIntent =new Intent(activityContext,LocalSmartWidgetSkinListActivity.class);
    			singleIntent.putExtra("smart_widget_name", activityContext.getResources().getText(R.string.online_shop_smart_widget_weather));
    			singleIntent.putExtra("packageName", "com.nd.android.widget.pandahome.clockweather");
    			startActivity(singleIntent);
				break;
			case R.id.local_tool_smartdialer_download:
						// When direct downloads are not allowed, the market details page for the
						// package is opened instead, through startActivitySafely.
						if(downloadAllowed){
              	      UpgradeHint uh=UpgradeHintManager.getHint("com.nd.android.smartdialer");
						    
						    String downloadURL;
						    if(uh!=null){
						        downloadURL=uh.downloadUrl;
						    }else{
						        downloadURL = String.format("http://softcenter.example/soft.ashx/SoftUrl?mt=4&redirect=1&fwv=%s&packagename=com.nd.android.smartdialer", Build.VERSION.SDK_INT + "");
						    }
						    Toast.makeText(activityContext, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
			                new DownloadTask(this,downloadURL,downloadURL.hashCode(),getResources().getString(R.string.smart_dialer_91)).start();
						}else{
							//marketIntent
							Intent marketIntent1 = new Intent(Intent.ACTION_VIEW);
							marketIntent1.setData(Uri.parse("market://details?id=com.nd.android.smartdialer"));
    			        	ActivityHelper.startActivitySafely(this, marketIntent1);
						}
				break;
			case R.id.local_tool_smartdialer:
					  if(!PackageUtils.isInstalled(this, "com.nd.android.smartdialer")){
            		        	PackageUtils.showToast(this, R.string.online_shop_smart_tool_smartdialer_download_first);
					    }else{
				        	// The package is launched by an explicit component name. If it is
				        	// installed but lacks that activity, startActivity throws, and the
				        	// catch turns this into a toast instead of a crash.
				        	intent.setClassName("com.nd.android.smartdialer", "com.nd.android.smartdialer.ui.SmartDialerActivity");
				        	try {
				        		startActivity(intent);
				        	} catch (Exception e) {
				        		PackageUtils.showToast(this, R.string.null_intent);
				        		e.printStackTrace();
				        	}
					    }
				break;
			case R.id.local_tool_fe_download:
            		        	// Same download-or-market choice as the dialer, for the file
            		        	// manager package.
            		        	if(downloadAllowed){
            		        	  UpgradeHint uh=UpgradeHintManager.getHint("com.nd.android.smarthome.filemanager");
        					    
        					    String downloadURL;
        					    if(uh!=null){
        					        downloadURL=uh.downloadUrl;
        					    }else{
        					        downloadURL = String.format("http://softcenter.example/soft.ashx/SoftUrl?mt=4&redirect=1&fwv=%s&packagename=com.nd.android.smarthome.filemanager", Build.VERSION.SDK_INT + "");
        					    }
        					    Toast.makeText(activityContext, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
        		                new DownloadTask(this,downloadURL,downloadURL.hashCode(),getResources().getString(R.string.file_manager_91)).start();
            		        	}else{
							//marketIntent
    							Intent marketIntent2 = new Intent(Intent.ACTION_VIEW);
    							marketIntent2.setData(Uri.parse("market://details?id=com.nd.android.smarthome.filemanager"));
                			        	ActivityHelper.startActivitySafely(this, marketIntent2);        		        	}
				break;
			case R.id.local_tool_fe:
         		    if(!PackageUtils.isInstalled(this, "com.nd.android.smarthome.filemanager")){
         		    	//ask for downloading
         		    	PackageUtils.showToast(this, R.string.online_shop_smart_tool_filemanager_download_first);
         		    }else{
						// Explicit launch of the file manager's main activity, with the same toast
						// fallback when it cannot be started.
						intent.setClassName("com.nd.android.smarthome.filemanager", "com.nd.android.smarthome.filemanager.activity.FileManagerMainActivity");
						try {
							startActivity(intent);
						} catch (Exception e) {
							PackageUtils.showToast(this, R.string.null_intent);
							e.printStackTrace();
						}
         		    }

				break;	
			case R.id.local_tool_lbe_download:
        		        		// Same download-or-market choice. Without a hint, a fixed direct
        		        		// APK URL is used, so downloadFile skips the redirect step for it.
        		        		if(downloadAllowed){
        		        		    UpgradeHint uh=UpgradeHintManager.getHint("com.lbe.security");
        					    
        					    String downloadURL;
        					    if(uh!=null){
        					        downloadURL=uh.downloadUrl;
        					    }else{
        					        downloadURL="http://www.lbesec.com/download/LBE_Privacy_Guard_3.2.1749_A80.apk";
        					    }
        					    Toast.makeText(activityContext, R.string.smart_widget_downloading, Toast.LENGTH_SHORT).show();
        		                new DownloadTask(this,downloadURL,downloadURL.hashCode(),getResources().getString(R.string.lbe_91)).start();
        		        		}else{
							//market Intent
							Intent marketIntent4 = new Intent(Intent.ACTION_VIEW);
							marketIntent4.setData(Uri.parse("market://details?id=com.lbe.security"));
            			        	ActivityHelper.startActivitySafely(this, marketIntent4);
        		        		}
				break;
			case R.id.local_tool_lbe:
        		    if(!PackageUtils.isInstalled(this, "com.lbe.security")){
            		        //ask for downloading
            		        PackageUtils.showToast(this, R.string.online_shop_smart_tool_lbe_download_first);
        		    }else{
			        	// Explicit launch of the package's splash activity, with the same toast
			        	// fallback.
			        	intent.setClassName("com.lbe.security", "com.lbe.security.ui.SplashActivity");
			        	try {
			        		startActivity(intent);
			        	} catch (Exception e) {
			        		PackageUtils.showToast(this, R.string.null_intent);
			        		e.printStackTrace();
			        	}
        		    }
        		break;
		}
	}

    /**
     * 生成打开本界面的PendingIntent
     */
    static PendingIntent createSelfPendingIntent(LocalSmartWidgetSkinActivity activity) {
        // Uses activityContext, so it needs an activity that has passed onCreate. Because of
        // FLAG_UPDATE_CURRENT, a second call that matches an existing PendingIntent replaces its
        // extras rather than creating a new one.
        Intent intent = new Intent(activity.activityContext, LocalSmartWidgetSkinActivity.class);
        return PendingIntent.getActivity(activity.activityContext, intent.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 生成安装指定APK文件的PendingIntent
     */
    static PendingIntent createInstallPendingIntent(LocalSmartWidgetSkinActivity activity, String apkPath) {
        // Wraps the local APK path in a file URI. Together with the package-archive MIME type, a
        // VIEW intent on this URI asks the system to open the package installer for that file.
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return PendingIntent.getActivity(activity.activityContext, intent.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static String extractApkName(String downUrl) {
        // The .apk check is done on a lowercase copy, so "TOOL.APK" matches. The name itself is
        // cut from the original string, which keeps its case.
        String s = downUrl.toLowerCase();

        if (s.indexOf(".apk") != -1) {
            // Everything after the last slash is returned. For "a/b/Tool.apk" that is "Tool.apk".
            // With no slash, lastIndexOf gives -1, so the whole string is returned. The .apk test
            // matches anywhere in the URL, query string included.
            int start = s.lastIndexOf("/");
            String fileName = downUrl.substring(start + 1);
            return fileName;
        } else {
            return null;
        }
    }

    /**
     * 下载文件，成功时返回保存路径，失败时返回null
     * 
     * @param downUrl
     *            下载URL
     * @param componentName
     *            通知ID
     * @param notifyTitle
     *            通知标题
     * @param resolve
     *            通知使用的PendingIntent
     */
    static String downloadFile(String downUrl, int componentName, String notifyTitle,
            PendingIntent resolve) {
        // Flow: resolve a redirect for .aspx/.ashx links, work out the local file name, stream the
        // body into "<name>.temp", reject files under 10240 bytes, then rename. Every failure path
        // sends a failure notification and returns null.
        Log.d("LocalSmartWidgetSkinActivity", "download file:" + downUrl);

        String filePath = null;
        String tempFile = null;

        Context contextView = AppConfig.getContext();

        // Reads are at most 1024 bytes each, which sets how many bytes pass between progress
        // updates (see the ii counter below).
        byte[] buf = new byte[1024];
        long totalLen = 0;

        int readBytes;
        int current;
        // 实际请求的下载地址
        String requestUrl;

        // Only these dynamic endpoints are probed for a redirect; any other URL is requested
        // directly.
        if (downUrl.contains(".aspx") || downUrl.contains(".ashx")){
            try {
                HttpClient httpclient;
                // Both timeouts are 5 seconds. Redirect following is turned off so the Location
                // header can be read here instead of being followed silently.
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
                HttpClientParams.setRedirecting(httpParams, false);
                httpclient = new DefaultHttpClient(httpParams);

                // Only spaces are percent-encoded, and only for this probe request; other
                // characters are sent unchanged.
                requestUrl = downUrl.replaceAll(" ", "%20");
                HttpGet get = new HttpGet(requestUrl);
                HttpResponse response = httpclient.execute(get);

                // The header is read before the client is shut down. The Header object is already
                // held in memory, so its value can still be used afterward.
                Header locHeader = response.getFirstHeader("Location");
                httpclient.getConnectionManager().shutdown();

                // With no Location, requestUrl stays as the encoded endpoint and downUrl is
                // unchanged. The download then proceeds only if downUrl itself contains ".apk".
                if (locHeader != null) {
                    requestUrl = locHeader.getValue();
                    String apkName = extractApkName(requestUrl);

                    // downUrl is rebuilt as a local path only when the redirect target names an
                    // APK. The file name derived below then comes from that path.
                    if (apkName != null) {
                        downUrl = AppConfig.downloadPath + apkName;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception from the probe, including a timeout, aborts the download before a
                // temp file exists, so there is nothing to delete.
                DownloadNotifier.notifyFailed(contextView, componentName, notifyTitle, resolve);
                return null;
            }
        } else {
            requestUrl = downUrl;
        }

        // Returns null unless downUrl contains ".apk", so a link that names no APK fails here
        // without any network transfer.
        String fileName = extractApkName(downUrl);

        if (fileName == null) {
            DownloadNotifier.notifyFailed(contextView, componentName, notifyTitle, resolve);
            return null;
        }

        // The final name is fixed before any bytes arrive, and the partial data only ever lives
        // under the ".temp" name, so a broken transfer never leaves a file at this path.
        fileName = AppConfig.downloadPath + fileName;

        filePath = fileName;

        HttpURLConnection urlConnection = null;
        FileOutputStream out = null;
        BufferedInputStream inputStream = null;

        try {
            URL url = new URL(StringUtils.formatUrl(requestUrl));
            urlConnection = (HttpURLConnection) url.openConnection();

            int contentLength;
            // Only a 10-second connect timeout is set here; this is separate from the 5-second
            // values used for the redirect probe.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.connect();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());

            File file = new File(filePath);
            tempFile = filePath + ".temp";
            out = new FileOutputStream(tempFile);

            int ii = 0;
            // getContentLength returns -1 when the length is unknown; the contentLength > 0 guard
            // then suppresses every progress update.
            contentLength = urlConnection.getContentLength();

            while ((readBytes = inputStream.read(buf)) != -1) {
                out.write(buf, 0, readBytes);
                totalLen += readBytes;

                // Progress is sent on read 0 and then on every 100th read, about every 100 KB with
                // full 1024-byte reads. For example, 51200 of 204800 bytes gives 51200*100/204800
                // = 25 percent. The long multiplication keeps files over about 21 MB from
                // overflowing int.
                if ((ii % 100) == 0 && contentLength > 0) {
                    current = (int) (totalLen * 100L / contentLength);
                    // A failing progress notification is swallowed so that it cannot abort the
                    // transfer.
                    try {
                        DownloadNotifier.notifyProgress(contextView, componentName, notifyTitle, resolve,
                                current);
                    } catch (Exception npe) {
                        // this is ok
                    }
                }

                ii++;
            }

            File currentFile = new File(tempFile);
            // The temp file's length is measured after the loop. FileOutputStream is not buffered,
            // so every byte written is already counted.
            RandomAccessFile randomAccessFile = new RandomAccessFile(currentFile, "rw");
            long fileLength = randomAccessFile.length();
            randomAccessFile.close();

            // Files under 10240 bytes are treated as a failed download. Throwing here sends
            // control to the shared catch, which notifies the failure, deletes the temp file and
            // returns null.
            if (fileLength < 10240L) {
                throw new Exception();
            } else {
                // The ".temp" file is moved to the final name only after the size check passes.
                currentFile.renameTo(file);
                filePath = fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadNotifier.notifyFailed(contextView, componentName, notifyTitle, resolve);

            // A partial temp file is removed on any failure after it was created. tempFile is
            // still null if the failure came before that point.
            if (tempFile != null && new File(tempFile).exists()) {
                new File(tempFile).delete();
            }

            Log.e("LocalSmartWidgetSkinActivity", "downfile:" + requestUrl + ",Exception:" + e);
            filePath = null;
        } finally {
            // The finally block closes the connection and streams on both success and failure;
            // each close is wrapped so one close error cannot skip the next.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Holds the saved APK path on success and null on any failure.
        return filePath;
    }

	/**
	 * Created while the activity is constructed, which happens on the main thread, so any Runnable
	 * posted to it runs on the UI thread.
	 */
	Handler handler = new Handler();
	
	
}
