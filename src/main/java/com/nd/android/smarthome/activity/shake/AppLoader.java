/*
 * Background job that builds the entries for the app picker. It fetches all launcher apps, wraps
 * each in an AppItem whose title is the pinyin initials of the app label, and sorts them with
 * NameComparator. It then posts the Vector to activity.uiHandler inside an AppListUpdater, because
 * views may only be changed on the UI thread.
 */
package com.nd.android.smarthome.activity.shake;

import com.nd.android.smarthome.activity.dockbar.AppItem;
import com.nd.android.smarthome.activity.dockbar.NameComparator;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.pinyin.PinyinHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class AppLoader implements Runnable {
	
	private SelectApplicationActivity activity;
	
	AppLoader(SelectApplicationActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		// Reads activity.iconCache, so onCreate must assign it before starting this thread.
		List appList = AppGroupLoader.getAllApps(activity.context, activity.iconCache);
		
		// 更新应用列表相关数据
		Vector apps = new Vector();
		AppItem appItem;
		LauncherApplicationInfo applicationInfo;
		Iterator iterator = appList.iterator();
		while (iterator.hasNext()) {
			applicationInfo = (LauncherApplicationInfo) iterator.next();
			// 转换成自用返回值
			appItem = new AppItem();
			appItem.info = applicationInfo;
			// 生成拼音
			String title = applicationInfo.title.toString();
			// The item title becomes the initials string, not the label itself; the original label
			// stays reachable through appItem.info.
			String pinyin = PinyinHelper.toInitials(title);
			appItem.setTitle(pinyin);
			// 计入相关列表
			apps.add(appItem);
		}
		Collections.sort(apps, new NameComparator());
		// 更新相关内容
		activity.uiHandler.post(new AppListUpdater(activity, apps));
	}

}
