/*
 * Keeps a list of locked apps in the launcher_lock_app table and uses it to end background
 * processes, and also reports memory use. updateLockedApp adds or removes a row by component name,
 * and getLockedApps reads back either the component column or the package column.
 * killBackgroundApps reads the package column so that locked packages and this app are passed
 * over. getTotalMemory parses /proc/meminfo once and caches the result in totalMemory, and
 * getMemoryUsage subtracts the available memory from that total. Each database method opens and
 * closes its own DatabaseHelper.
 */
package com.nd.android.smarthome.widget.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppMemoryManager {
	/**
	 * 设置指定APP到锁定列表或者从锁定列表中移除，1 锁定，0 解除，其他值无动作
	 */
	public static int updateLockedApp(final Context context,
			final String packageName, final int action) {
		// A null name returns 1 without touching the database.
		if (packageName == null) {
			return 1;
		}
		String sql = null;
		if (action == 1) {
			// The row holds the component string, the package name taken from it, and 1. escapeSql
			// doubles quotes, so a name such as a'b is stored as a'b and does not end the literal
			// early.
			sql = String
					.format("INSERT INTO 'launcher_lock_app' VALUES('%s','%s',%d)",
							escapeSql(packageName),
							escapeSql(StringUtils.getPackageNameFromComponent(packageName)), 1);
		} else if (action == 0) {
			sql = String
					.format("DELETE FROM 'launcher_lock_app' WHERE component_name = '%s'",
							escapeSql(packageName));
		} else {
			return 0;
		}
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(context);
			helper.open();
			if (helper.execSql(sql)) {
				return 1;
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		// Reached only after a caught exception, so the result is then 0.
		return 0;
	}

	/**
	 * 转义 SQL 字符串中的单引号
	 */
	private static String escapeSql(final String value) {
		// Doubling each single quote is the SQL literal escape, so "it's" becomes "it''s".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * action 为 1 时返回 component_name，为 0 时返回 pkg_name
	 * */
	public static Set getLockedApps(final Context context, final int action) {
		DatabaseHelper helper = null;
		Cursor cursor = null;
		// The set is returned even after a failure, so an error yields an empty or partial set
		// rather than null.
		Set lockedApps = new HashSet();
		try {
			helper = new DatabaseHelper(context);
			helper.open();
			String sql = null;
			if (action == 1) {
				sql = "select component_name from 'launcher_lock_app'";
			} else if (action == 0) {
				sql = "select pkg_name from 'launcher_lock_app'";
			}
			cursor = helper.query(sql);
			if (cursor != null) {
				boolean hasRow = cursor.moveToFirst();
				while (hasRow) {
					lockedApps.add(cursor.getString(0));
					hasRow = cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return lockedApps;
	}

	/**
	 * -1 means "not read yet". getTotalMemory caches its first parsed result here, and if reading
	 * fails the value stays -1 and is returned.
	 */
	private int totalMemory = -1;

	private PackageManager packageManager;

	private ActivityManager am;

	public AppMemoryManager(final Context context) {
		packageManager = context.getApplicationContext().getPackageManager();
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * 返回当前系统的总内存 格式比如5 表示5M
	 * 
	 */
	public final int getTotalMemory() {
		if (totalMemory != -1) {
			return totalMemory;
		}
		Log.d("SystemMemoryUtil", "getTotalMemo");
		String path = "/proc/meminfo";
		String line;
		BufferedReader reader = null;
		File file = new File(path);
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			while ((line = reader.readLine()) != null) {
				String lowerStr = line.toLowerCase();
				int index = lowerStr.indexOf("memtotal");
				if (index == -1) {
					continue;
				} else {
					// Stripping every non-digit from a line such as "MemTotal:  2048000 kB" leaves
					// "2048000". Dividing that by 1000 below gives 2048.
					line = line.replaceAll("\\D*", "");
					break;
				}
			}
			reader.close();
			totalMemory = Integer.parseInt(line != null ? line.trim() : line) / 1000;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalMemory;
	}

	/**
	 * 结束除锁定应用以外的后台进程
	 * 
	 */
	@SuppressWarnings("deprecation")
	public final void killBackgroundApps(final Context context) {
		// Processes are matched to installed packages by the key uid + processName. Packages that
		// are locked or belong to this app never enter the map, so they are never killed.
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		Set lockedApps = getLockedApps(context, 0);
		List<PackageInfo> packList = packageManager.getInstalledPackages(0);
		Map<String, ApplicationInfo> map = new HashMap<String, ApplicationInfo>();
		String ownPackageName = context.getApplicationContext().getPackageName();
		for (int i = 0; i < packList.size(); i++) {
			PackageInfo info = packList.get(i);
			String pkgName = info.packageName;
			if (lockedApps.contains(pkgName)) {
				continue;
			} else if (ownPackageName.equals(pkgName)) {
				continue;
			}
			// The key is the uid joined with the process name, so 10045 and "com.example" give
			// "10045com.example". The next loop builds the same key from each running process.
			map
					.put(
							info.applicationInfo.uid
									+ info.applicationInfo.processName,
							info.applicationInfo);
		}

		for (int j = 0; j < procList.size(); j++) {
			ActivityManager.RunningAppProcessInfo pInfo = procList.get(j);
			ApplicationInfo info = map.get(pInfo.uid + pInfo.processName);
			if (info != null) {
				// These three packages are passed over even when they are not locked.
				if (info.packageName
						.equalsIgnoreCase("com.nd.assistance")) {
					continue;
				} else if (info.packageName
						.equalsIgnoreCase("com.moborobo.daemon")) {
					continue;
				} else if (info.packageName
						.equalsIgnoreCase("com.dragon.android.pandaspace")) {
					continue;
				}
				// Only on API level 7 are system apps also passed over.
				if (Build.VERSION.SDK_INT == 7) {
					if (AppUtils2.isSystemApp(AppEnvironment.getContext(),
							pInfo.processName)) {
						continue;
					}
				}
				// After killProcess, the package is also restarted below API 8, or its background
				// processes are killed from API 8 on.
				android.os.Process.killProcess(pInfo.pid);
				if (Build.VERSION.SDK_INT < 8) {
					am.restartPackage(info.packageName);
				} else {
					am
							.killBackgroundProcesses(info.packageName); // 释放进程占有的资源
				}

			}
		}
		// Up to 30 running tasks are then scanned. A task with no running activities whose base
		// package is not locked gets the same per-version cleanup. This check does not skip this
		// app or the three packages named above.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(30);
		for (ActivityManager.RunningTaskInfo task : taskList) {
			if (task.numRunning == 0) {
				if (lockedApps.contains(task.baseActivity.getPackageName())) {
					// The package stays in the set, so every empty task of a locked package is kept.
					continue;
				}
				if (Build.VERSION.SDK_INT < 8) {
					am.restartPackage(task.baseActivity.getPackageName());
				} else {
					am.killBackgroundProcesses(task.baseActivity
							.getPackageName()); // 释放进程占有的资源
				}
			}
		}
	}

	/**
	 * Returns {used memory, running process count}. Used is getTotalMemory minus availMem in MiB,
	 * so a total of 2048 with availMem of 1073741824 bytes gives 2048 - 1024 = 1024. A cached
	 * total of -1 makes the result negative.
	 */
	public final int[] getMemoryUsage() {
		int[] memoryInfo = new int[2];
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		int total = getTotalMemory();
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		int used = total - (int) (outInfo.availMem / (1024 * 1024));
		memoryInfo[0] = used;
		memoryInfo[1] = procList.size();
		return memoryInfo;
	}
}
