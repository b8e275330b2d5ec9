/*
 * Pairs a launcher app with its pinyin-initials title. setTitle also builds the sort key from
 * info.title, so info must be set first.
 */
package com.nd.android.smarthome.activity.dockbar;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

public final  class AppItem {
	public LauncherApplicationInfo info;
	private String sortKey = "";
	String title = "";

	public final String getSortKey() {
		return sortKey;
	}
	public final void setTitle(String title) {
		this.title = title;
		this.sortKey = title + this.info.title;
	}
}
