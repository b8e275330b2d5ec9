package com.nd.android.smarthome.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.database.AppsGrouper;
import com.nd.android.smarthome.database.GroupClassifier;
import com.nd.android.smarthome.sql.AppGroupSql;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the launcher activities that package broadcasts add, remove or change. Once the apps
 * are grouped, each new activity also joins the group GroupClassifier picks for it (list i is
 * group i + 1, as in the first grouping), at the end of that group and installed now.
 */
final class AllAppsList {
	ArrayList data = new ArrayList();
	ArrayList added = new ArrayList();
	ArrayList removed = new ArrayList();
	ArrayList modified = new ArrayList();
	private final IconCache iconCache;

	AllAppsList(IconCache iconCache) {
		this.iconCache = iconCache;
	}

	final void addPackage(Context context, String packageName) {
		addActivities(context, findActivitiesForPackage(context, packageName));
	}

	/**
	 * Activities the group table (or, before grouping, the list) lacks are added, known ones that
	 * are gone are removed, and the others get their cached title and icon refreshed.
	 */
	final void updatePackage(Context context, String packageName) {
		List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
		List<ResolveInfo> newActivities = new ArrayList<ResolveInfo>();
		List<String> grouped = new ArrayList<String>();
		DBUtil db = new DBUtil(context);
		try {
			if (AppsGrouper.isGrouped(context)) {
				Cursor cursor = db.query("select cls, pck from AppGroupTable");
				while (cursor.moveToNext()) {
					if (packageName.equals(cursor.getString(1)))
						grouped.add(cursor.getString(0));
				}
				cursor.close();
			} else {
				for (Object item : data) {
					LauncherApplicationInfo known = (LauncherApplicationInfo) item;
					if (packageName.equals(known.componentName.getPackageName()))
						grouped.add(known.componentName.getClassName());
				}
			}
			for (ResolveInfo info : matches) {
				if (!grouped.remove(info.activityInfo.name)) {
					newActivities.add(info);
					continue;
				}
				LauncherApplicationInfo app = new LauncherApplicationInfo();
				app.componentName = new ComponentName(packageName, info.activityInfo.name);
				app.initIntent(app.componentName);
				iconCache.remove(app.componentName);
				iconCache.fillItem(app, info);
				modified.add(app);
			}
			List<ComponentName> gone = new ArrayList<ComponentName>();
			for (String cls : grouped) {
				LauncherApplicationInfo app = new LauncherApplicationInfo();
				app.componentName = new ComponentName(packageName, cls);
				gone.add(app.componentName);
				data.remove(app);
				removed.add(app);
			}
			AppGroupOperator.removeAppComponents(db, gone);
		} finally {
			db.close();
		}
		addActivities(context, newActivities);
	}

	private void addActivities(Context context, List<ResolveInfo> activities) {
		if (activities.isEmpty())
			return;
		List[] groups = GroupClassifier.classifyAppsWithSource(activities, iconCache);
		DBUtil db = AppsGrouper.isGrouped(context) ? new DBUtil(context) : null;
		try {
			for (int i = 0; i < groups.length; i++) {
				for (Object item : groups[i]) {
					LauncherApplicationInfo app = (LauncherApplicationInfo) item;
					data.add(app);
					added.add(app);
					if (db != null)
						addToGroup(db, app, i + 1);
				}
			}
		} finally {
			if (db != null)
				db.close();
		}
	}

	private static void addToGroup(DBUtil db, LauncherApplicationInfo app, int groupId) {
		Cursor cursor = db.query(AppGroupSql.selectMaxPosition(groupId));
		int pos = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 0;
		cursor.close();
		app.installTime = System.currentTimeMillis();
		db.execSqlWithArgs("insert or replace into AppGroupTable(cls, pck, title, group_id, pos, installTime)"
				+ " values(?, ?, ?, ?, ?, ?)", new Object[] { app.componentName.getClassName(),
				app.componentName.getPackageName(), String.valueOf(app.title), groupId, pos, app.installTime });
	}

	private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
}
