/*
 * Loads launcher icons on a background thread for running-app entries queued with addPendingInfo,
 * and then posts list refreshes to the UI thread. Each queued LauncherApplicationInfo gets its
 * iconBitmap from the application's icon cache when present, or else from its ActivityInfo.
 * Entries must be queued before start(), and the map is emptied once the run completes.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AppIconLoaderThread extends Thread{

	final RunningView runningView;
	/**
	 * Maps each app entry to the ActivityInfo its icon is loaded from. A second put with an equal
	 * key replaces the earlier ActivityInfo.
	 */
	private Map infoMap = new HashMap();
	
	AppIconLoaderThread(RunningView runningView){
		this.runningView = runningView;
	}
	
	public final void addPendingInfo(LauncherApplicationInfo appInfo, ActivityInfo activityInfo){
		infoMap.put(appInfo, activityInfo);
	}
	
	@Override
	public final void run() {
		int count = 0;
		// For example, with 12 queued entries the adapter is refreshed after the 5th, 10th and
		// 12th icon. With exactly 10 entries the 10th icon meets both tests, but only one refresh
		// is posted.
		for(Iterator iterator = infoMap.keySet().iterator(); iterator.hasNext();){
			LauncherApplicationInfo appInfo = (LauncherApplicationInfo) iterator.next();
			// 通过ComponentName查找IconEntry
			LauncherApplication launcherApp = (LauncherApplication) runningView.activity.getApplication();
			IconEntry iEntry = launcherApp.iconCache.findEntry(appInfo.componentName);
			if (iEntry != null) {
				// 找到IconEntry
				appInfo.iconBitmap = iEntry.icon;
			} 
			else {
				// 图标不在缓存中
				ActivityInfo info = (ActivityInfo) infoMap.get(appInfo);
				// Cache miss: the icon is loaded through the package manager and then turned into
				// a launcher-styled bitmap.
				Drawable iconDrawable = info.loadIcon(runningView.packageManager);
				Bitmap iconBitmap = IconUtils.createIconBitmap(iconDrawable, runningView.context);
				// 设置图标
				appInfo.iconBitmap = iconBitmap;
			}
			count++;
			if(count % 5 == 0 || count == infoMap.size()){
				// The adapter may only be touched on the UI thread, so the refresh is posted there
				// rather than run here.
				runningView.activity.runOnUiThread(new AdapterRefreshRunnable(this));
			}
		}
		infoMap.clear();
	}
}
