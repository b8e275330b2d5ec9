package com.nd.android.smarthome.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class LauncherApplicationInfo extends LauncherItemInfo {
	public ComponentName componentName;
	public Intent intent;
	public int launchCount;
	public CharSequence title;
	public Bitmap iconBitmap;
	public int flags;
	public String sourceDir;
	public int status;
	public String iconKey;
	public boolean visible;
	public long installTime;
	public int rank;
	public long position;
	public int priority;
	public String groupName;

	public LauncherApplicationInfo() {
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;
	}

	public LauncherApplicationInfo(ResolveInfo resolveinfo,
			PackageManager pm) {
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;

		componentName = new ComponentName(
				resolveinfo.activityInfo.applicationInfo.packageName,
				resolveinfo.activityInfo.name);
		containerId = -1;
		initIntent(componentName);
		sourceDir = resolveinfo.activityInfo.applicationInfo.sourceDir;
		title = resolveinfo.loadLabel(pm).toString();
	}

	public LauncherApplicationInfo(ResolveInfo resolveinfo,
			IconCache iconcache) {
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;
		componentName = new ComponentName(
				resolveinfo.activityInfo.applicationInfo.packageName,
				resolveinfo.activityInfo.name);
		containerId = -1;
		initIntent(componentName);
		sourceDir = resolveinfo.activityInfo.applicationInfo.sourceDir;
		iconcache.fillItem(this, resolveinfo);
	}

	public LauncherApplicationInfo(LauncherApplicationInfo launcherapplicationinfo) {
		super(launcherapplicationinfo);
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;
		componentName = launcherapplicationinfo.componentName;

		title = launcherapplicationinfo.title.toString();
		intent = new Intent(launcherapplicationinfo.intent);

	}

	public static void logList(String s, String s1, ArrayList arraylist) {
		Log.d(s, (new StringBuilder(String.valueOf(s1))).append(" size=")
				.append(arraylist.size()).toString());
		for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
			LauncherApplicationInfo launcherapplicationinfo = (LauncherApplicationInfo) iterator
					.next();
			Log.d(s,
					(new StringBuilder("   title=\"")).append(
							launcherapplicationinfo.title)
							.append("\" titleBitmap= iconBitmap=")
							.append(launcherapplicationinfo.iconBitmap)
							.toString());
		}

	}

	public final ShortcutInfo toShortcut() {
		return new ShortcutInfo(this);
	}

	public final void initIntent(ComponentName componentname) {
		intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setComponent(componentname);
		intent.setFlags(0x10200000);
		itemType = 0;
	}

	public boolean equals(Object obj) {
		boolean flag;
		if (obj == null)
			flag = false;
		else
			try {
				flag = componentName
						.equals(((LauncherApplicationInfo) obj).componentName);
			} catch (ClassCastException classcastexception) {
				flag = false;
			}
		return flag;
	}

	public String toString() {
		StringBuilder ss = new StringBuilder("ApplicationInfo(");
		ss.append("title=").append(title.toString());
		ss.append(")");
		return ss.toString();
	}

}
