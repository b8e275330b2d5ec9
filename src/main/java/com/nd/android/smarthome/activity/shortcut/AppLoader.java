/*
 * Background job that builds the app list for AppSoftShortCutActivity. It fetches the launcher
 * activities, sorts them by display name, and fills an AppInfo for each from the icon cache or, on
 * a cache miss, from the package manager. It then appends them to the activity's appList and posts
 * message 18 so the UI shows the list. Finally it allocates checkedStates to match and posts 17 to
 * close the loading dialog.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * APP列表异步加载器
 */
final class AppLoader implements Runnable {

	@Override
	public final void run() {
		List<AppInfo> list = new ArrayList<AppInfo>();
		List<ResolveInfo> resolveInfos = AppUtils2.getLauncherActivities(activity);
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(activity
						.getPackageManager()));

		Bitmap icon = null;
		String label = null;
		AppInfo appInfo = null;
		ResolveInfo resolveInfo = null;
		IconEntry iconEntry = null;
		PackageManager packageManager = activity.getPackageManager();
		for (int i = 0; i < resolveInfos.size(); i++) {
			resolveInfo = resolveInfos.get(i);
			appInfo = new AppInfo();
			// A cache hit reuses the cached icon and title; a miss loads the icon, scales it to 56
			// by 56 and loads the label.
			iconEntry = activity.iconCache.findEntry(new ComponentName(
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name));
			if (iconEntry != null) {
				appInfo.icon = iconEntry.icon;
				appInfo.label = iconEntry.title;
			} else {
				icon = ImageUtils.scaleIcon(resolveInfo
						.loadIcon(packageManager), 56,
						56);
				label = resolveInfo.loadLabel(packageManager)
						.toString();
				appInfo.icon = icon;
				appInfo.label = label;
			}
			appInfo.packageName = resolveInfo.activityInfo.packageName;
			appInfo.className = resolveInfo.activityInfo.name;
			list.add(appInfo);

		}

		activity.appList.addAll(list);
		// 列表数据已加入
		activity.uiHandler.sendEmptyMessage(18);

		list.clear();
		// Allocated after appList is filled, so its length matches the row count that the
		// listeners index into.
		activity.adapter.checkedStates = new boolean[activity.appList
				.size()];
		// 加载完成
		activity.uiHandler.sendEmptyMessage(17);
	}

	private AppSoftShortCutActivity activity;

	AppLoader(AppSoftShortCutActivity activity) {this.activity = activity;
	}
}
