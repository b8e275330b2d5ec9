/*
 * Background thread that loads the target group's apps in order into currentIcons, then posts a
 * GridUpdater so the grid is filled on the handler's thread.
 */
package com.nd.android.smarthome.activity.icon;

import com.nd.android.smarthome.appgroup.AppGroupLoader;

final class IconListLoader extends Thread {

	final IconReplacementActivity  activity;

	IconListLoader(IconReplacementActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.currentIcons=AppGroupLoader.getAppsInGroupOrdered(activity.context, activity.iconCache, activity.targetPackage, activity.targetClass);
		activity.handler.post(new GridUpdater(this));
	}
}
