/*
 * Background thread that finds installed packages with an activity for the
 * "com.nd.android.pandadesktop.apk_theme" action, drops those whose name already appears as an ID
 * in the DOWN_LOG or Theme table, and starts an ApkThemeInstallThread for each remaining package
 * while the network stays available. A class-wide running flag, tested and set under the class
 * lock, makes any overlapping run return at once. The static totalTasks and completedTasks
 * counters expose progress while the run waits on its install threads, and both are zeroed when it
 * ends.
 */
package com.nd.android.smarthome.theme2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ApkThemeChecker extends Thread {

	/**
	 * Shared by all instances and read or written only under the ApkThemeChecker class monitor, so
	 * at most one run gets past the check at a time.
	 */
	private static boolean running = false;
	/**
	 * totalTasks is the number of packages left to install after filtering; completedTasks counts
	 * install threads that have been joined so far.
	 */
	private static int totalTasks = 0, completedTasks = 0;
	private final String tag = "CheckApkTheme";
	private Context context = AppEnvironment.getContext();

	@Override
	public final void run() {
		// The early return happens before the try, so a run that loses the race does not reach the
		// finally and cannot clear the active run's flag or counters.
		synchronized (ApkThemeChecker.class) {
			if(running) return;
			else running = true;
		}
		
		try{
			Log.d(tag, "CheckApkThemes...");
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			Intent intent = new Intent("com.nd.android.pandadesktop.apk_theme");
			PackageManager packageManager = context.getPackageManager();
			List resolveList = packageManager.queryIntentActivities(intent, 0);
			if (resolveList != null) {
				ArrayList pkgList = new ArrayList();
				for (Iterator iterator = resolveList.iterator(); iterator.hasNext();) {
					ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
					String pkgName = resolveInfo.activityInfo.packageName;
					if (!StringUtils.isEmpty(pkgName))
						pkgList.add(pkgName);
				}

				// Drop packages already recorded in the download log or theme table
				if (pkgList.size() > 0) {
					// Builds an IN query from the package names; for ["p1","p2"] the loop yields
					// "select ID from DOWN_LOG where ID in ('p1','p2'," before trimming.
					StringBuffer sqlBuffer = new StringBuffer();
					sqlBuffer.append("select ID from DOWN_LOG where ID in (");
					// The loop body is empty: each name is quoted and appended with a trailing
					// comma in the update clause.
					for (Iterator pkgIterator = pkgList.iterator(); pkgIterator
							.hasNext(); sqlBuffer.append((new StringBuilder(
							"'"))
							.append((String) pkgIterator.next()).append("',"))
							.toString())
						;
					// pkgList is non-empty here, so there is always a trailing comma to cut; the
					// next statement closes the parenthesis.
					String unclosedSql = sqlBuffer.substring(0,
							sqlBuffer.length() - 1);
					String sql = (new StringBuilder(String.valueOf(unclosedSql)))
							.append(")").toString();
					DatabaseHelper databaseHelper = new DatabaseHelper(context);
					databaseHelper.open();
					Cursor cursor = databaseHelper.query(sql);
					boolean hasData;
					if (cursor != null) {
						// When the download log holds as many matching rows as there are packages,
						// nothing is left to install, so it closes and returns; the finally still
						// resets the flag.
						if (cursor.getCount() == pkgList.size()) {
							cursor.close();
							databaseHelper.close();
							return;
						}
						// Otherwise each package already in the download log is removed from the
						// work list.
						hasData = cursor.moveToFirst();
						while (hasData) {
							String pkgName = cursor.getString(0);
							pkgList.remove(pkgName);
							hasData = cursor.moveToNext();
						}
						cursor.close();
					}
					// Runs the same IN list against the Theme table by swapping the table name in
					// the query text.
					Cursor themeCursor = databaseHelper.query(sql.replace(
							"from DOWN_LOG", "from Theme"));
					if (themeCursor != null) {
						// If the download log already accounted for every package, it returns
						// without reading the Theme rows.
						if (pkgList.isEmpty()) {
							themeCursor.close();
							databaseHelper.close();
							return;
						}
						hasData = themeCursor.moveToFirst();
						while (hasData) {
							String pkgName = themeCursor.getString(0);
							pkgList.remove(pkgName);
							hasData = themeCursor.moveToNext();
						}
						themeCursor.close();
					}
					databaseHelper.close();
				}
				totalTasks = pkgList.size();
				Log.d(tag, "totalTask:" + totalTasks);
				List threads = new ArrayList();
				Iterator pkgIterator = pkgList.iterator();
				do {
					if (!pkgIterator.hasNext())
						break;
					String pkgName = (String) pkgIterator.next();
					// Checked before each start; once the network is unavailable it returns
					// without starting the rest and without joining threads already started.
					if (!NetworkUtils.isNetworkAvailable())
						return;
					Thread thread = new ApkThemeInstallThread(pkgName);
					threads.add(thread);
					thread.start();
				} while (true);
				Thread thread;
				// Joins threads in start order; completedTasks grows after each join, even an
				// interrupted one, until it equals the number of threads started.
				for (Iterator threadIterator = threads.iterator(); threadIterator.hasNext(); completedTasks++) {
					thread = (Thread) threadIterator.next();
					try {
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
		finally{
			// Clears the flag under the same lock used to set it so a later run may proceed, then
			// zeroes the progress counters.
			synchronized (ApkThemeChecker.class) {
				running = false;
			}
			totalTasks = completedTasks = 0;
		}
	}
}
