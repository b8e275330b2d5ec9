/*
 * Background job that builds the app picker's data. It loads every app through AppGroupLoader,
 * wraps each in an AppItem titled with the pinyin initials of its label, sorts the items with
 * NameComparator and posts an AdapterUpdater to the activity's handler, so the views change on
 * that handler's thread.
 */
package com.nd.android.smarthome.activity.dockbar;

import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.pinyin.PinyinHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class AppLoader implements Runnable {
	private SelectApplicationActivity activity;

	AppLoader(SelectApplicationActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		List apps = AppGroupLoader.getAllApps(activity.context, activity.iconCache);
		Vector apps_sorted = new Vector();
		AppItem appItem = null;
		for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
			LauncherApplicationInfo info = (LauncherApplicationInfo) iterator
					.next();
			appItem = new AppItem();
			appItem.info = info;
			// info is assigned first because setTitle reads info.title to build the sort key.
			appItem.setTitle(PinyinHelper.toInitials(info.title.toString()));
			apps_sorted.add(appItem);
		}
		Collections.sort(apps_sorted, new NameComparator());
		// UpdateUI
		activity.handler.post(new AdapterUpdater(activity, apps_sorted));
	}
}
