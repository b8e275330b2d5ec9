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

/**
 * Finds installed APK themes not yet logged and checks each one on its own thread.
 */
public final class ApkThemeChecker extends Thread {

	private static boolean running = false;
	private static int totalTasks = 0, completedTasks = 0;
	private final String tag = "CheckApkTheme";
	private Context context = AppEnvironment.getContext();

	@Override
	public final void run() {
		// A run that starts while another is active exits at once. The finally block clears the
		// flag.
		synchronized (ApkThemeChecker.class) {
			if(running) return;
			else running = true;
		}
		
		try{
			Log.d(tag, "CheckApkThemes...");
			// 10 is THREAD_PRIORITY_BACKGROUND.
			android.os.Process.setThreadPriority(10);
			Intent intent = new Intent("com.nd.android.pandadesktop.apk_theme");
			PackageManager packagemanager = context.getPackageManager();
			List list = packagemanager.queryIntentActivities(intent, 0);
			if (list != null) {
				ArrayList arraylist = new ArrayList();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					ResolveInfo resolveinfo = (ResolveInfo) iterator.next();
					String s2 = resolveinfo.activityInfo.packageName;
					if (!StringUtils.isEmpty(s2))
						arraylist.add(s2);
				}

				// Drop packages already recorded in the download log or theme table
				if (arraylist.size() > 0) {
					StringBuffer stringbuffer = new StringBuffer();
					stringbuffer.append("select ID from DOWN_LOG where ID in (");
					for (Iterator iterator1 = arraylist.iterator(); iterator1
							.hasNext(); stringbuffer.append((new StringBuilder(
							"'"))
							.append((String) iterator1.next()).append("',"))
							.toString())
						;
					// Drops the trailing comma. For example, "('a','b'," becomes "('a','b'".
					String s3 = stringbuffer.substring(0,
							stringbuffer.length() - 1);
					String s4 = (new StringBuilder(String.valueOf(s3)))
							.append(")").toString();
					DatabaseHelper databasehelper = new DatabaseHelper(context);
					databasehelper.open();
					Cursor cursor = databasehelper.query(s4);
					boolean flag;
					if (cursor != null) {
						// If every remaining package already has a row, there is nothing to check,
						// so it returns early.
						if (cursor.getCount() == arraylist.size()) {
							cursor.close();
							databasehelper.close();
							return;
						}
						flag = cursor.moveToFirst();
						while (flag) {
							String s1 = cursor.getString(0);
							arraylist.remove(s1);
							flag = cursor.moveToNext();
						}
						cursor.close();
					}
					// The same IN list, built from all found packages, is run against the Theme
					// table.
					Cursor cursor1 = databasehelper.query(s4.replace(
							"from DOWN_LOG", "from Theme"));
					if (cursor1 != null) {
						if (arraylist.isEmpty()) {
							cursor1.close();
							databasehelper.close();
							return;
						}
						flag = cursor1.moveToFirst();
						while (flag) {
							String s = cursor1.getString(0);
							arraylist.remove(s);
							flag = cursor1.moveToNext();
						}
						cursor1.close();
					}
					databasehelper.close();
				}
				totalTasks = arraylist.size();
				Log.d(tag, "totalTask:" + totalTasks);
				List list1 = new ArrayList();
				Iterator iterator2 = arraylist.iterator();
				do {
					if (!iterator2.hasNext())
						break;
					String s6 = (String) iterator2.next();
					// Once the network drops, no more threads are started and the ones already
					// started are not joined.
					if (!NetworkUtils.isNetworkAvailable())
						return;
					Thread thread = new ApkThemeInstallThread(s6);
					list1.add(thread);
					thread.start();
				} while (true);
				Thread thread1;
				// completedTasks counts each join, including joins ended by an interrupt.
				for (Iterator iterator3 = list1.iterator(); iterator3.hasNext(); completedTasks++) {
					thread1 = (Thread) iterator3.next();
					try {
						thread1.join();
					} catch (InterruptedException interruptedexception) {
						interruptedexception.printStackTrace();
					}
				}

			}
		}
		finally{
			synchronized (ApkThemeChecker.class) {
				running = false;
			}
			totalTasks = completedTasks = 0;
		}
	}
}
