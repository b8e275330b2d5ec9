package com.nd.android.smarthome.theme.adaptation;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core2.PackageLists;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题组件适配: maps the component keys that themes and the preset lists use ("package|activity",
 * lower case) to the launcher activity that stands for it on this phone, kept as "package|class" in
 * adaptationMap and in THEME_APP_ADAPTATION between runs.
 */
public final class ComponentLookup {
	/**
	 * Key to "package|class" of the installed activity. AdaptationInsertTask writes it to the
	 * database.
	 */
	static HashMap adaptationMap = new HashMap();

	private static boolean initialized = false;

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Loads the stored adaptation. With nothing stored yet the installed apps are matched now.
	 */
	public static synchronized void initialize() {
		adaptationMap.clear();
		DatabaseHelper helper = null;
		Cursor cursor = null;
		try {
			helper = new DatabaseHelper(AppEnvironment.getContext());
			cursor = helper.query("select app_key, app_package_name, app_class_name from THEME_APP_ADAPTATION");
			if (cursor != null) {
				for (boolean has = cursor.moveToFirst(); has; has = cursor.moveToNext()) {
					adaptationMap.put(cursor.getString(0), cursor.getString(1) + "|" + cursor.getString(2));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (helper != null)
				helper.close();
		}
		if (adaptationMap.isEmpty()) {
			reload();
		}
		initialized = true;
	}

	/**
	 * Matches every known key against the launcher activities installed now and stores the result.
	 */
	public static synchronized void reload() {
		Context context = AppEnvironment.getContext();
		List activities = new ArrayList(AppUtils2.getLauncherActivities(context));
		// Oldest APK first, so a preinstalled app wins over one installed later.
		Collections.sort(activities, new ApkModifiedComparator());

		adaptationMap.clear();
		addKeys(ThemeConstants.launchComponents, activities);
		addKeys(PackageLists.defaultAppActivities, activities);
		addKeys(PackageLists.systemAppActivities, activities);

		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(context);
			helper.execSql("delete from THEME_APP_ADAPTATION");
		} finally {
			if (helper != null)
				helper.close();
		}
		if (!adaptationMap.isEmpty()) {
			new AdaptationInsertTask().run();
		}
		initialized = true;
	}

	private static void addKeys(String[] keys, List activities) {
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i].toLowerCase();
			ResolveInfo info = match(key, activities);
			if (info != null) {
				adaptationMap.put(key, info.activityInfo.packageName + "|" + info.activityInfo.name);
			}
		}
	}

	/**
	 * The activity itself if installed, else the first activity of the same package, else the
	 * first activity with the same class name in another package.
	 */
	private static ResolveInfo match(String key, List activities) {
		String[] parts = key.split("\\|");
		if (parts.length != 2)
			return null;
		String simpleName = parts[1].substring(parts[1].lastIndexOf('.') + 1);
		ResolveInfo samePackage = null;
		ResolveInfo sameName = null;
		for (Iterator it = activities.iterator(); it.hasNext();) {
			ResolveInfo info = (ResolveInfo) it.next();
			String pkg = info.activityInfo.packageName;
			String cls = info.activityInfo.name;
			if (pkg.equalsIgnoreCase(parts[0])) {
				if (cls.equalsIgnoreCase(parts[1]))
					return info;
				if (samePackage == null)
					samePackage = info;
			} else if (sameName == null
					&& cls.substring(cls.lastIndexOf('.') + 1).equalsIgnoreCase(simpleName)) {
				sameName = info;
			}
		}
		return samePackage != null ? samePackage : sameName;
	}

	/**
	 * @return {package, class} of the activity adapted for the key, or null
	 */
	public static String[] lookup(String key) {
		if (key == null)
			return null;
		String value = (String) adaptationMap.get(key.toLowerCase());
		return value == null ? null : value.split("\\|");
	}

	/**
	 * The reverse of lookup: the theme key an installed "package|class" stands for, or null.
	 */
	public static String resolveComponentId(String componentKey) {
		if (componentKey == null)
			return null;
		// An activity that is itself a key wins over other keys adapted to it.
		String own = (String) adaptationMap.get(componentKey.toLowerCase());
		if (componentKey.equalsIgnoreCase(own))
			return componentKey.toLowerCase();
		for (Iterator it = adaptationMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (componentKey.equalsIgnoreCase((String) entry.getValue()))
				return (String) entry.getKey();
		}
		return null;
	}
}
