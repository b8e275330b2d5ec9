/*
 * Background job for new-group mode that loads all apps with their cached icons and hands them to
 * FavorEditActivity.postItems for sorting and display.
 */
package com.nd.android.smarthome.activity.smartlist;

import com.nd.android.smarthome.appgroup.AppGroupLoader;

import java.util.List;

final class ActivityLoader implements Runnable {

	@Override
	public final void run() {
		List infoList = AppGroupLoader.getAllApps(
				activity.context, activity.iconCache);
		FavorEditActivity.postItems(activity, infoList);
	}

	private FavorEditActivity activity;

	ActivityLoader(FavorEditActivity activity) {this.activity = activity;
	}
}
