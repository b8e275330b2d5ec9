/*
 * Reads the app-to-group table (AppGroupTable) and the group table (GroupTable) through DBUtil and
 * turns rows into LauncherApplicationInfo lists for the launcher. Most methods take an open DBUtil
 * from the caller and close only the cursors they open. Methods that take a Context open their own
 * DBUtil and close it when they finish. Icons come either from the IconCache, where rows with no
 * cache entry are skipped, or from the PackageManager with fallbacks. A stored icon blob marks a
 * custom icon. Group names and ids come only from groups with in_use = 1, ordered by pos.
 */
package com.nd.android.smarthome.appgroup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.sql.AppGroupSql;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对AppGroupTable和GroupTable的查询。
 */
public final class AppGroupLoader {

	/**
	 * Returns the group_id of the first row matching the class and package pair, or -1 when there
	 * is none. Both values pass through sqlEscapeString, so quotes inside a name become part of
	 * the quoted literal. The caller's db is left open.
	 */
	public static int getGroupId(DBUtil db, String packageName, String className) {
		String qstr = String.format("select group_id from AppGroupTable where cls = %s and pck = %s",
				DatabaseUtils.sqlEscapeString(className), DatabaseUtils.sqlEscapeString(packageName));
		Cursor cursor = db.query(qstr);
		int ret = -1;
		if (cursor.moveToNext()) {
			ret = cursor.getInt(0);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Returns null when the icon cannot be found, and callers treat null as having no icon. The
	 * one exception is a browser component whose activity is missing, which gets the bundled
	 * default drawable. Any other exception also yields null.
	 */
	private static Drawable loadActivityIcon(PackageManager pm, ComponentName name) {
		Drawable icon;
		try {
			icon = pm.getActivityIcon(name);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ApplicationInfoFactory", e.toString());
			if (BrowserChecker.isBrowser(name)) {//browser替换为模板的icon
				icon = AppEnvironment.getContext().getResources().getDrawable(R.drawable.soft_mgr_defualt_icon);
			} else {
				icon = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			icon = null;
		}
		return icon;
	}

	/**
	 * 根据一个key，在数据库上搜索出对应的应用。如果没有发现对应的应用，返回null
	 */
	public static LauncherApplicationInfo getAppInfoByKey(Context context, String key) {
		LauncherApplicationInfo ret = null;
		DBUtil db = null;
		String qstr = AppGroupSql.searchApps(key);
		try {
			// The database opened here is closed in finally even when the query or the row reads
			// throw.
			db = new DBUtil(context);
			Cursor cursor = db.query(qstr);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = new LauncherApplicationInfo();
				// Column 1 holds the package and column 0 the class, so the ComponentName
				// arguments run opposite to column order. Flags and title come from columns 2 and
				// 3 of the searchApps query.
				ret.componentName = new ComponentName(cursor.getString(1), cursor.getString(0));
				ret.flags = cursor.getInt(2);
				ret.title = cursor.getString(3);
				cursor.close();
			} else {// 没有找到，清空游标
				cursor.close();
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 依次用每个key搜索，返回第一个找到的应用；都没有找到时返回null
	 */
	public static LauncherApplicationInfo findFirstAppInfo(Context context, List keys) {
		LauncherApplicationInfo ret = null;
		DBUtil db = null;
		try {
			db = new DBUtil(context);
			Cursor cursor = null;
			// Keys are tried in list order, and the cursor for each empty result is closed and
			// nulled. Only the first non-empty cursor survives the loop. For example, with keys a,
			// b and c where only b matches, a's cursor is closed, the loop breaks on b, and c is
			// never queried.
			for (String key : (List<String>) keys) {
				String qstr = AppGroupSql.searchApps(key);
				Log.d("ApplicationInfoFactory", qstr);
				cursor = db.query(qstr);
				if (cursor.getCount() <= 0) {
					cursor.close();
					cursor = null;
				} else {
					break;
				}
			}
			// The cursor is null here either when no key matched or when the list was empty; both
			// cases return null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = new LauncherApplicationInfo();
				ret.componentName = new ComponentName(cursor.getString(1), cursor.getString(0));
				ret.flags = cursor.getInt(2);
				ret.title = cursor.getString(3);
				Log.d("ApplicationInfoFactory", ret.componentName.toShortString());
				cursor.close();
			} else if (cursor != null) {// 没有找到，清空游标
				cursor.close();
			}
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * difference(A, B) = A - B
	 * 
	 */
	public static ArrayList getAppsNotInGroups(DBUtil db, Context context, IconCache cache) {
		ArrayList apps = new ArrayList();
		List launcherApps = AppUtils2.getLauncherActivities(context);
		String qstr = "select cls, pck from AppGroupTable";
		Cursor cursor = db.query(qstr);
		// The map serves as a set of keys, each built from class name followed by package name.
		Map appmap = readAppKeyMap(cursor);
		cursor.close();
		for (ResolveInfo res : (List<ResolveInfo>) launcherApps) {
			// The key must be built in the same class-then-package order as readAppKeyMap, or
			// nothing will match. For example, class com.x.Main in package com.x gives
			// com.x.Maincom.x. Launcher activities with no table row are returned, with icons from
			// the cache.
			String key = (new StringBuilder()).append(res.activityInfo.name).append(res.activityInfo.applicationInfo.packageName).toString();
			if (appmap.get(key) != null) {
				continue;
			}
			apps.add(new LauncherApplicationInfo(res, cache));
		}
		return apps;
	}

	/**
	 * 读取用户最近安装的App，最多24个。
	 * 
	 */
	public static ArrayList getAppsByInstallTime(DBUtil db, IconCache cache) {
		ArrayList ret = new ArrayList();
		// Takes the 24 rows with the newest installTime.
		String qstr = "select * from AppGroupTable order by installTime desc limit 24";
		Cursor cursor = db.query(qstr);
		if (cursor.getCount() == 0) {
			cursor.close();
			return ret;
		}
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int titleInx = cursor.getColumnIndexOrThrow("title");
		int iconInx = cursor.getColumnIndexOrThrow("icon");
		while (cursor.moveToNext()) {
			LauncherApplicationInfo app = new LauncherApplicationInfo();
			ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
			// Rows whose component has no IconCache entry are skipped, so the result can be
			// shorter than 24.
			IconEntry entry = cache.findEntry(cmpn);
			if (entry != null) {
				app.iconBitmap = entry.icon;
				app.initIntent(cmpn);
				app.componentName = cmpn;
				app.title = cursor.getString(titleInx);
				// A stored icon blob marks a custom icon, so visible is set to false.
				if (cursor.getBlob(iconInx) != null) {
					app.visible = false;
				}
				ret.add(app);
			}
		}
		cursor.close();
		return ret;
	}

	/**
	 * Unlike the cache-based loaders, this decodes each icon itself and keeps every row of the
	 * group.
	 */
	public static final List getGroupApps(int grpid, Context context, DBUtil db) {
		PackageManager pm = context.getPackageManager();
		List ret = new ArrayList();
		String qstr = AppGroupSql.selectGroupApps(grpid);
		Cursor cursor = db.query(qstr);
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int iconInx = cursor.getColumnIndexOrThrow("icon");
		int titleInx = cursor.getColumnIndexOrThrow("title");
		while (cursor.moveToNext()) {
			Bitmap icon = null;
			ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
			// A stored blob (a custom icon) takes priority over the installed activity icon.
			byte iconBytes[] = cursor.getBlob(iconInx);
			if (iconBytes != null) {
				icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
			} else {
				// Fallback chain: the activity icon, then the system default app icon, then this
				// app's R.drawable.icon. The chosen drawable is then converted to a bitmap by
				// IconUtils.
				Drawable d = loadActivityIcon(pm, cmpn);
				if (d == null) {
					d = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
				}

				if (d == null) {//默认图标
					d = context.getResources().getDrawable(R.drawable.icon);
				}
				icon = IconUtils.createIconBitmap(d, context);
			}
			LauncherApplicationInfo app = new LauncherApplicationInfo();
			app.componentName = cmpn;
			app.iconBitmap = icon;
			app.title = cursor.getString(titleInx);
			ret.add(app);
		}
		cursor.close();
		return ret;
	}

	/**
	 * Uses the same query as getGroupApps, but fillAppsFromCursor closes the cursor, drops rows
	 * absent from the cache, and reads each position.
	 */
	public static final List getGroupAppsWithIcons(int grpid, DBUtil db, IconCache cache) {
		List ret = new ArrayList();
		String qstr = AppGroupSql.selectGroupApps(grpid);
		Cursor cursor = db.query(qstr);
		fillAppsFromCursor(cache, ret, cursor);
		return ret;
	}

	/**
	 * 为没有自定义图标的应用加载图标，找不到图标的应用从数据库中删除。
	 * 
	 */
	public static final List fillMissingIcons(Context context, DBUtil db) {
		PackageManager pm = context.getPackageManager();
		List apps = new ArrayList();
		List appsToRemove = new ArrayList();
		Cursor cursor = db.query("select * from AppGroupTable");
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int iconInx = cursor.getColumnIndexOrThrow("icon");
		while (cursor.moveToNext()) {
			// Rows that already have a custom icon blob are neither returned nor removed.
			if (cursor.getBlob(iconInx) == null) {
				ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
				Drawable iconDrawable = loadActivityIcon(pm, cmpn);
				if (iconDrawable == null) {
					// A component whose icon cannot be loaded is treated as no longer installed
					// and is queued for deletion.
					appsToRemove.add(cmpn);
				} else {
					LauncherApplicationInfo app = new LauncherApplicationInfo();
					app.componentName = cmpn;
					app.iconBitmap = IconUtils.createIconBitmap(iconDrawable, context);
					apps.add(app);
				}
			}
		}
		cursor.close();
		// Deletion waits until the cursor is closed, so rows are not removed while the table is
		// still being read.
		AppGroupOperator.removeAppComponents(db, appsToRemove);
		return apps;
	}

	public static final List getAllApps(Context context, IconCache iconCache) {
		List ret = new ArrayList();
		/* 1. 获得分组名称 */
		DBUtil db = new DBUtil(context);
		// Group names are loaded first so that each row's group_id can be turned into a name. Ids
		// of groups not in use give a null groupName.
		Map grpmap = readGroupNames(db);
		String qstr = "select * from AppGroupTable";
		Cursor cursor = db.query(qstr);
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int titleInx = cursor.getColumnIndexOrThrow("title");
		int groupInx = cursor.getColumnIndexOrThrow("group_id");
		while (cursor.moveToNext()) {
			LauncherApplicationInfo app = new LauncherApplicationInfo();
			ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
			IconEntry entry = iconCache.findEntry(cmpn);
			if (entry != null) {
				app.iconBitmap = entry.icon;
				app.title = cursor.getString(titleInx);
				// The map's keys are Integer, and getInt autoboxes to Integer, so the lookup
				// matches.
				app.groupName = (String) grpmap.get(cursor.getInt(groupInx));
				app.componentName = cmpn;
				ret.add(app);
			}
		}
		cursor.close();
		db.close();
		return ret;
	}

	/**
	 * 包名或类名为空时返回所有应用；否则返回该应用所在组的应用，并把该应用放在第一位。
	 * 
	 */
	public static final List getAppsInGroupOrdered(Context context, IconCache iconCache, String packageName,
			String className) {
		List ret;
		DBUtil db;
		// A null or empty package or class name falls back to every app in the table that has a
		// cache entry.
		if (StringUtils.isEmpty(className) || StringUtils.isEmpty(packageName)) {
			ret = new ArrayList();
			db = new DBUtil(context);
			String qstr = "select * from AppGroupTable";
			Cursor cursor = db.query(qstr);
			int clsInx = cursor.getColumnIndexOrThrow("cls");
			int pckInx = cursor.getColumnIndexOrThrow("pck");
			int titleInx = cursor.getColumnIndexOrThrow("title");
			int iconInx = cursor.getColumnIndexOrThrow("icon");
			while (cursor.moveToNext()) {
				LauncherApplicationInfo app = new LauncherApplicationInfo();
				ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
				IconEntry entry = iconCache.findEntry(cmpn);
				if (entry != null) {
					app.iconBitmap = entry.icon;
					app.title = cursor.getString(titleInx);
					app.componentName = cmpn;
					if (cursor.getBlob(iconInx) != null) {
						app.visible = false;
					}
					ret.add(app);
				}
			}
			cursor.close();
			db.close();
			return ret;
		} else {
			ret = null;
			db = null;
			try {
				db = new DBUtil(context);
				int grpid = getGroupId(db, packageName, className);
				// A result of -1 means the component has no row in the table, so an empty list is
				// returned.
				if (grpid == -1) {
					ret = new ArrayList();
				} else {
					ret = getGroupAppsWithIcons(grpid, db, iconCache);
					// A probe holding only componentName is matched against the group's entries
					// with LauncherApplicationInfo.equals.
					LauncherApplicationInfo app = new LauncherApplicationInfo();
					app.componentName = new ComponentName(packageName, className);
					int pos = -1;
					int size = ret.size();
					for (int i = 0; i < size; ++i) {
						LauncherApplicationInfo application = (LauncherApplicationInfo) ret.get(i);
						if (application.equals(app)) {
							pos = i;
							break;
						}
					}
					// The matched app moves to the front and the others keep their order. For
					// example, [A, B, C] with target C at pos 2 becomes [C, A, B]. When there is
					// no match, the list is left unchanged.
					if (pos != -1) {
						app = (LauncherApplicationInfo) ret.remove(pos);
						ret.add(0, app);
					}
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return ret;
		}
	}

	/**
	 * Returns the ids of in-use groups as Integer objects, ordered by pos.
	 */
	public static List getInUseGroupIds(DBUtil db) {
		String qstr = "select id from GroupTable where in_use = 1 order by pos";
		Cursor cursor = db.query(qstr);
		List ret = new ArrayList(cursor.getCount());
		while (cursor.moveToNext()) {
			ret.add(cursor.getInt(0));
		}
		cursor.close();
		return ret;
	}

	/*
	 * groups为null时使用所有在用的分组
	 */
	public static List getAppsByGroups(DBUtil db, IconCache iconCache, List groups) {
		// When groups is null, every in-use group is used.
		if (groups == null) {
			groups = getInUseGroupIds(db);
		}
		// Returns one app list per id, in the same order as groups. Each element of groups must be
		// an Integer, or the cast fails.
		List ret = new ArrayList(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			ret.add(getGroupAppsWithIcons(((Integer) groups.get(i)).intValue(), db, iconCache));
		}

		return ret;
	}

	/**
	 * Expects cls in column 0 and pck in column 1. Values are empty strings because only key
	 * presence matters. The caller closes the cursor.
	 */
	private static Map readAppKeyMap(Cursor cursor) {
		Map ret = new HashMap();
		while (cursor.moveToNext())
			ret.put((new StringBuilder()).append(cursor.getString(0)).append(cursor.getString(1)).toString(), "");

		return ret;
	}

	/**
	 * Closes the cursor itself, so callers must not reuse it.
	 */
	private static void fillAppsFromCursor(IconCache cache, List apps, Cursor cursor) {
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int titleInx = cursor.getColumnIndexOrThrow("title");
		int iconInx = cursor.getColumnIndexOrThrow("icon");
		while (cursor.moveToNext()) {
			LauncherApplicationInfo app = new LauncherApplicationInfo();
			ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
			IconEntry entry = cache.findEntry(cmpn);
			if (entry != null) {
				// Position is read from fixed column 5 (pos), so this depends on the column order of
				// the query that built the cursor.
				app.position = cursor.getLong(5);
				app.iconBitmap = entry.icon;
				app.initIntent(cmpn);
				app.componentName = cmpn;
				app.title = cursor.getString(titleInx);
				if (cursor.getBlob(iconInx) != null) {
					app.visible = false;
				}
				apps.add(app);
			}
		}
		cursor.close();
	}

	/**
	 * Opens its own database, returns the result of getAppsByInstallTime, and closes the database
	 * in finally.
	 */
	public static ArrayList getUsedAppsForContext(Context context, IconCache iconCache) {
		ArrayList ret;
		DBUtil db = null;
		try {
			db = new DBUtil(context);
			ret = getAppsByInstallTime(db, iconCache);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	public static ArrayList getAppsByUsedTime(DBUtil db, IconCache cache) {
		ArrayList ret = new ArrayList();
		// Only apps used at least once (usedTime > 0) are included, newest first, up to 24.
		String qstr = "select * from AppGroupTable where usedTime > 0 order by usedTime desc limit 24";
		Cursor cursor = db.query(qstr);
		if (cursor.getCount() == 0) {
			cursor.close();
			return ret;
		}
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int titleInx = cursor.getColumnIndexOrThrow("title");
		int iconInx = cursor.getColumnIndexOrThrow("icon");
		while (cursor.moveToNext()) {
			LauncherApplicationInfo app = new LauncherApplicationInfo();
			ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
			IconEntry entry = cache.findEntry(cmpn);
			if (entry != null) {
				app.iconBitmap = entry.icon;
				app.initIntent(cmpn);
				app.componentName = cmpn;
				app.title = cursor.getString(titleInx);
				if (cursor.getBlob(iconInx) != null) {
					app.visible = false;
				}
				ret.add(app);
			}
		}
		cursor.close();
		return ret;
	}

	public static final List getOtherGroupApps(int grpId, DBUtil db, IconCache cache) {
		List apps = new ArrayList();
		Map map = readGroupNames(db);
		// Selects every row outside grpId. The id is formatted with %d, so no escaping is needed.
		Cursor cursor = db.query(String.format("select * from AppGroupTable where group_id != %d", new Object[] { Integer.valueOf(grpId) }));
		int clsInx = cursor.getColumnIndexOrThrow("cls");
		int pckInx = cursor.getColumnIndexOrThrow("pck");
		int titleInx = cursor.getColumnIndexOrThrow("title");
		int groupInx = cursor.getColumnIndexOrThrow("group_id");
		while (cursor.moveToNext()) {
			LauncherApplicationInfo app = new LauncherApplicationInfo();
			ComponentName cmpn = new ComponentName(cursor.getString(pckInx), cursor.getString(clsInx));
			IconEntry entry = cache.findEntry(cmpn);
			if (entry != null) {
				app.iconBitmap = entry.icon;
				app.title = cursor.getString(titleInx);
				app.groupName = (String) map.get(cursor.getInt(groupInx));
				app.componentName = cmpn;
				apps.add(app);
			}
		}
		cursor.close();
		return apps;
	}

	/**
	 * Maps an Integer group id to group_name for in-use groups only.
	 */
	private static Map readGroupNames(DBUtil db) {
		Map groupMap = new HashMap();
		String qstr = "select id, group_name,pos,icon_key from GroupTable where in_use = 1 order by pos";
		Cursor cursor = db.query(qstr);
		int idInx = cursor.getColumnIndexOrThrow("id");
		int nameInx = cursor.getColumnIndexOrThrow("group_name");
		while (cursor.moveToNext()) {
			int id = cursor.getInt(idInx);
			String name = cursor.getString(nameInx);
			groupMap.put(Integer.valueOf(id), name);
		}
		cursor.close();
		return groupMap;
	}

}
