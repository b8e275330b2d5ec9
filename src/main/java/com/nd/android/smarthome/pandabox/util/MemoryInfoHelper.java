/*
 * Reports device memory as strings such as "512MB". Available memory comes from the
 * ActivityManager of the context given to the constructor. Total memory is parsed from the
 * MemTotal line of /proc/meminfo by a static method that needs no instance. The constructor stores
 * its context in a static field, so each new instance replaces it for all of them.
 */
package com.nd.android.smarthome.pandabox.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public final class MemoryInfoHelper {

	private static Context context;
	private ActivityManager activityManager;

	public MemoryInfoHelper(Context context) {
		MemoryInfoHelper.context = context;
		this.activityManager = (ActivityManager) MemoryInfoHelper.context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public final String readAvailableMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		this.activityManager.getMemoryInfo(info);
		// The value is truncated to whole megabytes; e.g. availMem 3,670,016 gives 3.5, which
		// becomes "3MB".
		final long memoryOnMegaBytes = info.availMem / 1048576; // 1024 * 1024
		return new StringBuilder(String.valueOf(memoryOnMegaBytes))
				.append("MB").toString();
	}

	public static String readTotalMemory() {
		File file = new File("/proc/meminfo");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String line;
			do {
				line = reader.readLine();
				if (line == null) {
					break;
				}
			} while (line.toLowerCase().indexOf("memtotal") == -1);

			reader.close();
			// keep only the digits of the "MemTotal" line
			if (line != null) {
				// E.g. "MemTotal:  2048000 kB" becomes "2048000", and the division by 1000 below
				// then yields "2048MB".
				line = line.replaceAll("\\D*", "").trim();
			}

			int intValue = Integer.parseInt(line) / 1000;
			line = new StringBuilder(String.valueOf(intValue)).append("MB")
					.toString();
			return line;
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
		// Reached when the file cannot be opened or read.
		return null;
	}
}
