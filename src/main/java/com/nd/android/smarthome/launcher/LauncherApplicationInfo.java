/*
 * Describes one launchable activity: its component, launch intent, label, icon and bookkeeping
 * such as launch count, rank and visibility. Two constructors build it from a ResolveInfo, one
 * loading the label through the PackageManager and one letting an IconCache fill the item. A third
 * copies another instance. initIntent builds the MAIN/LAUNCHER intent and sets item type 0, and
 * equality depends on the component name alone.
 */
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

	public LauncherApplicationInfo(ResolveInfo resolveInfo,
			PackageManager pm) {
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;

		componentName = new ComponentName(
				resolveInfo.activityInfo.applicationInfo.packageName,
				resolveInfo.activityInfo.name);
		// Not yet inside any container; this matches the default from the base constructor.
		containerId = -1;
		initIntent(componentName);
		sourceDir = resolveInfo.activityInfo.applicationInfo.sourceDir;
		title = resolveInfo.loadLabel(pm).toString();
	}

	public LauncherApplicationInfo(ResolveInfo resolveInfo,
			IconCache iconCache) {
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;
		componentName = new ComponentName(
				resolveInfo.activityInfo.applicationInfo.packageName,
				resolveInfo.activityInfo.name);
		containerId = -1;
		initIntent(componentName);
		sourceDir = resolveInfo.activityInfo.applicationInfo.sourceDir;
		// Here the cache fills the item, whereas the PackageManager constructor loads only the
		// label and leaves iconBitmap null.
		iconCache.fillItem(this, resolveInfo);
	}

	/**
	 * Placement fields come from the base copy; only component, title and intent are copied here.
	 * Launch count, status, rank, source dir and visibility reset to their defaults, and the icon
	 * bitmap is not carried over.
	 */
	public LauncherApplicationInfo(LauncherApplicationInfo other) {
		super(other);
		launchCount = 0;
		status = 0;
		sourceDir = null;
		rank = 0;
		visible = true;
		componentName = other.componentName;

		title = other.title.toString();
		// Building a new Intent from the other's means later changes to one intent do not alter
		// the other.
		intent = new Intent(other.intent);

	}

	public static void logList(String tag, String label, ArrayList list) {
		Log.d(tag, (new StringBuilder(String.valueOf(label))).append(" size=")
				.append(list.size()).toString());
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			LauncherApplicationInfo info = (LauncherApplicationInfo) iterator
					.next();
			Log.d(tag,
					(new StringBuilder("   title=\"")).append(
							info.title)
							.append("\" titleBitmap= iconBitmap=")
							.append(info.iconBitmap)
							.toString());
		}

	}

	public final ShortcutInfo toShortcut() {
		return new ShortcutInfo(this);
	}

	public final void initIntent(ComponentName component) {
		intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setComponent(component);
		// Starts the activity in its own task, and resets an existing task to its root state when
		// it is brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		itemType = 0;
	}

	/**
	 * Two items are equal when their component names match; a non-null object of another type
	 * raises a ClassCastException, which yields false.
	 */
	public boolean equals(Object obj) {
		boolean equal;
		if (obj == null)
			equal = false;
		else
			try {
				equal = componentName
						.equals(((LauncherApplicationInfo) obj).componentName);
			} catch (ClassCastException e) {
				equal = false;
			}
		return equal;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder("ApplicationInfo(");
		builder.append("title=").append(title.toString());
		builder.append(")");
		return builder.toString();
	}

}
