/*
 * Reorders per-group lists of LauncherApplicationInfo in place, then writes each group's new
 * positions through AppGroupOperator.updateAppPositions. sortGroups uses a comparator chosen by
 * getComparator. arrangeAppsByPresets moves apps named in the PackageLists presets to the front of
 * their group. Both methods expect a list of lists, open their own DBUtil, only print exceptions,
 * and close the database in finally.
 */
package com.nd.android.smarthome.appgroup;

import com.nd.android.smarthome.core2.PackageLists;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AppGroupSorter {

	/**
	 * Maps sort types 1 to 5 to comparators. Any other value, including 0, falls back to
	 * NameComparator, the same as type 1.
	 */
	public static Comparator getComparator(int sortType) {
		Comparator comparator = null;
		if (sortType == 1)
			comparator = new NameComparator();
		else if (sortType == 2)
			comparator = new AppLabelDescComparator();
		else if (sortType == 3)
			comparator = new RankComparator();
		else if (sortType == 4)
			comparator = new ItemRankComparator();
		else if (sortType == 5)
			comparator = new AppLabelComparator();
		else
			comparator = new NameComparator();
		return comparator;
	}

	public static void sortGroups(Launcher launcher, int sortType, List appGroups) {
		DBUtil db = null;
		try {
			db = new DBUtil(launcher);
			for (Iterator iterator = appGroups.iterator(); iterator.hasNext();) {
				List appGroup = (List) iterator.next();
				// Every group is sorted before any position is written.
				Collections.sort(appGroup, getComparator(sortType));
			}

			// The loop's update clause saves each group in iteration order. An exception stops the
			// remaining writes and is only printed.
			for (Iterator iterator = appGroups.iterator(); iterator.hasNext(); AppGroupOperator.updateAppPositions(db, (List) iterator.next()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 把预设列表中的应用移到各组的前面。值为99的包名只有在类名也在预设中时才算命中。
	 */
	public static void arrangeAppsByPresets(Launcher launcher, List appGroups) {
		DBUtil db = null;
		try {
			db = new DBUtil(launcher);
			// Package names and class names share one map. A value of 99 marks a package that only
			// counts when its class name is also a key. The puts run in this order, so a later
			// list overwrites an earlier value for the same key.
			Map presets = new HashMap();
			for (int i = 0; i < PackageLists.hiddenPackages.length; i++)
				presets.put(PackageLists.hiddenPackages[i], Integer.valueOf(0));

			for (int i = 0; i < PackageLists.mapsPackages.length; i++)
				presets.put(PackageLists.mapsPackages[i], Integer.valueOf(99));

			for (int i = 0; i < PackageLists.mapsActivities.length; i++)
				presets.put(PackageLists.mapsActivities[i], Integer.valueOf(0));

			for (int i = 0; i < PackageLists.defaultAppActivities.length; i++) {
				// A non-null lookup result holds the package at index 0 and the class at index 1.
				// Entries with no lookup result are skipped.
				String packageCls[] = ComponentLookup.lookup(PackageLists.defaultAppActivities[i]);
				if (packageCls == null)
					continue;
				presets.put(packageCls[0], Integer.valueOf(99));
				presets.put(packageCls[1], Integer.valueOf(0));
			}

			for (int i = 0; i < PackageLists.systemAppActivities.length; i++) {
				String packageCls[] = ComponentLookup.lookup(PackageLists.systemAppActivities[i]);
				if (packageCls == null)
					continue;
				presets.put(packageCls[0], Integer.valueOf(99));
				presets.put(packageCls[1], Integer.valueOf(3));
			}

			for (Iterator groupIterator = appGroups.iterator(); groupIterator.hasNext();) {
				List appGroup = (List) groupIterator.next();
				List tempApp = new ArrayList();
				for (int i = 0; i < appGroup.size(); i++) {
					Integer rank = (Integer) presets.get(((LauncherApplicationInfo) appGroup.get(i)).componentName.getPackageName());
					// A package with any value other than 99 matches on its own. A package marked
					// 99 matches only when the class name is present too. For example, a package
					// at 99 whose activity class is not in the map stays in place.
					if (rank != null && (!rank.equals(Integer.valueOf(99)) || presets.get(((LauncherApplicationInfo) appGroup.get(i)).componentName.getClassName()) != null)) {
						tempApp.add(appGroup.get(i));
						// Matched slots are set to null instead of removed, so indices stay valid
						// during the loop. Matches are collected in their original order.
						appGroup.set(i, null);
					}
				}

				// Groups with no match are left untouched.
				if (tempApp.size() == 0)
					continue;
				// The unmatched apps follow the matched ones in their original order. For example,
				// [A, B, C] with C preset becomes [C, A, B].
				for (Iterator iterator = appGroup.iterator(); iterator.hasNext();) {
					LauncherApplicationInfo app = (LauncherApplicationInfo) iterator.next();
					if (app != null)
						tempApp.add(app);
				}

				// The same list object is refilled, so callers holding the group list see the new
				// order.
				appGroup.clear();
				appGroup.addAll(tempApp);
			}

			// The new positions of every group are saved, including groups that did not change.
			for (Iterator iterator = appGroups.iterator(); iterator.hasNext(); AppGroupOperator.updateAppPositions(db, (List) iterator.next()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

}
