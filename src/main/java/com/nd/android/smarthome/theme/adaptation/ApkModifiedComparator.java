package com.nd.android.smarthome.theme.adaptation;

import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.Comparator;

final class ApkModifiedComparator implements Comparator {
	public final int compare(Object object, Object object1) {
		ResolveInfo resolveinfo = (ResolveInfo) object;
		ResolveInfo resolveinfo1 = (ResolveInfo) object1;
		String s = resolveinfo.activityInfo.applicationInfo.sourceDir;
		String s1 = resolveinfo1.activityInfo.applicationInfo.sourceDir;
		File file = new File(s);
		File file1 = new File(s1);
		long L = (file.lastModified() - file1.lastModified());
		// Orders by APK file modification time, oldest first. Taking signum of the long difference
		// avoids int overflow.
		int i = Long.signum(L);
		return i;

	}
}
