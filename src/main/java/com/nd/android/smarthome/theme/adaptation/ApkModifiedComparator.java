/*
 * Orders ResolveInfo entries by the last-modified time of their application's APK file, oldest
 * first. Long.signum turns the millisecond difference into -1, 0 or 1 without an overflowing int
 * cast, and a missing file reports 0, so it sorts first.
 */
package com.nd.android.smarthome.theme.adaptation;

import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.Comparator;

final class ApkModifiedComparator implements Comparator {
	public final int compare(Object first, Object second) {
		ResolveInfo firstInfo = (ResolveInfo) first;
		ResolveInfo secondInfo = (ResolveInfo) second;
		String firstPath = firstInfo.activityInfo.applicationInfo.sourceDir;
		String secondPath = secondInfo.activityInfo.applicationInfo.sourceDir;
		File firstFile = new File(firstPath);
		File secondFile = new File(secondPath);
		long diff = (firstFile.lastModified() - secondFile.lastModified());
		return Long.signum(diff);

	}
}
