/*
 * Background service that checks for app upgrades and keeps the result in upgradeList. A check
 * runs at the first onStart and every 8 hours by timer. checkUpdates sets the checking flag and
 * runs UpdateCheckTask on a new thread; that task calls loadUpgradeList and then messages
 * UpgradeHandler, which broadcasts the result, clears the flag and posts a notification. A
 * receiver removes uninstalled packages from the list, and bound clients read the list through the
 * binder.
 */
package com.nd.android.smarthome.softmgr;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.smarthome.pandabox.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoftMgrUpgradeService extends Service{

	private final String logTag = "SoftMgrUpgradeService";
	private final Timer timer = new Timer();
	/**
	 * 主站点
	 */
	private String primaryUrl = "http://update-primary.example/soft.ashx/UpdateList";
	/**
	 * 备用站点
	 */
	private String backupUrl = "http://update-backup.example/soft.ashx/UpdateList";
	
	/**
	 * 升级列表
	 */
	List upgradeList;
	/**
	 * 升级检测任务
	 */
	private TimerTask updateTask;

	private Context context;
	
	/**
	 * 包删除接收器
	 */
	private PackageRemovedReceiver packageRemovedReceiver;

	/**
	 * 不再提示的软件列表
	 */
	private HashMap ignoredPackages;
	
	/**
	 * 错误信息
	 */
	String errorMessage;
	/**
	 * 是否正在检测
	 */
	boolean checking = false;
	/**
	 * 是否开始检测
	 */
	private boolean started = false;
	/**
	 * 通知对象
	 */
	NotificationManager  notificationManager;
	
	/**
	 * 
	 * 检测更新
	 */
	synchronized void checkUpdates(){
		// The flag is set before the thread starts, so isChecking reports true for the whole check
		// until UpgradeHandler clears it.
		this.checking = true;
		new Thread(new UpdateCheckTask(this)).start();
	}
	/**
	 * 
	 * 加载升级列表
	 */
	public void loadUpgradeList(){
		// The server is chosen by locale: a Chinese locale uses the primary URL, and any other
		// locale uses the backup URL.
		String reqUrl = FormatUtil.isChineseLocale() ? primaryUrl : backupUrl;
		if(reqUrl==null){
			checking = false;
			return;
		}
		upgradeList = SoftwareUpdateUtil.queryUpdates(reqUrl,context);
		// Packages in the ignore cache are keyed by package name and are removed from the fresh
		// list.
		ignoredPackages = SoftwareUpdateUtil.readCache();
		if(ignoredPackages!=null){
			List removeList = new ArrayList(); 
			Iterator iter = upgradeList.iterator();
			while(iter.hasNext()){
				SoftItem item =  (SoftItem)iter.next();
				String pkgName = item.getPackageName();
				if(ignoredPackages.containsKey(pkgName)){
					removeList.add(item);
				}
			}
			// Matches are collected first and removed afterwards, so the list is never changed
			// while it is being iterated.
			upgradeList.removeAll(removeList);
			removeList.clear();
		}
	}

	/**
	 * 
	 * 检测是否正在检测更新
	 * @return 正在检测返回true，否则返回false
	 */
	public boolean isChecking() {
		return checking;
	}
	
	
	/**
	 * 
	 * 获取软件升级列表
	 * @return 返回升级列表
	 */
	public List getUpgradeList() {
		return upgradeList;
	}


	public IBinder onBind(Intent intent) {
		Log.d(logTag, "SoftMgrUpgradeService bind");
		return binder;
	}

	public void onCreate() {
		super.onCreate();
		Log.d(logTag, "SoftMgrUpgradeService onCreate");
		
		context = this;
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE); 
		
		/*
		 * 监听应用删除
		 */
		packageRemovedReceiver = new PackageRemovedReceiver(this);
		IntentFilter packageRemovedFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		packageRemovedFilter.addDataScheme("package");
        this.registerReceiver(packageRemovedReceiver,packageRemovedFilter);
		
        /*
         * 创建可重复检测的定时任务
         */
        updateTask = new UpgradeCheckTimerTask(this);
		// The first check by timer runs 28800000 ms (8 hours) after creation and then repeats
		// every 8 hours.
		timer.schedule(updateTask, 28800000L,28800000L);
	}

	public void onDestroy() {
		Log.d(logTag, "onDestroy");
		
		started = false;
		checking = false;

		// Undoes the registration and the timer from onCreate. The lists are then cleared and set
		// to null, so getUpgradeList returns null after this.
		this.unregisterReceiver(packageRemovedReceiver);
		timer.cancel();
		updateTask.cancel();
		
		if(upgradeList!=null){
			upgradeList.clear();
		}
		if(ignoredPackages!=null){
			ignoredPackages.clear();
		}
		
		upgradeList=null;
		ignoredPackages = null;
		
        notificationManager.cancel(1988);
		super.onDestroy();
	}

	public void onRebind(Intent intent) {
		Log.d(logTag, "SoftMgrUpgradeService rebind");
		super.onRebind(intent);
	}

	public void onStart(Intent intent, int startId) {
		Log.d(logTag, "SoftMgrUpgradeService onStart");
		// Only the first start triggers a check, and only when none is running. Later starts just
		// log.
		if(!started){
			started = true;
			if(!checking){
				checkUpdates();
			}
		}
	}

	public boolean onUnbind(Intent intent) {
		Log.d(logTag, "SoftMgrUpgradeService unbind");
		return super.onUnbind(intent);
	}

	/*
	 * 获取服务的Binder对象
	 */
	private UpgradeServiceBinder binder = new UpgradeServiceBinder(this);
	private final int MSG_UPDATE_DONE = 10000;
	
	/**
	 * Created when the service object is built. Messages from the check threads are therefore
	 * handled on the looper of the thread that constructed the service.
	 */
	Handler handler = new UpgradeHandler(this);
	
	
}
