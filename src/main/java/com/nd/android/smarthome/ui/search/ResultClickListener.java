package com.nd.android.smarthome.ui.search;

import android.view.View;

import com.nd.android.smarthome.rawapp.RawAppDao;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

final class ResultClickListener implements android.view.View.OnClickListener {

	ResultClickListener(ResultAdapter adapter,
			LauncherApplicationInfo appinfo) {
		this.adapter = adapter;
		item = appinfo;
	}

	/**
	 * The panel is hidden before the app starts, and the launch is recorded afterwards.
	 */
	public final void onClick(View v) {
		adapter.panel.hide();
		adapter.panel.launcher.startAppIntent(item.flags, item);
		RawAppDao.recordLaunch(adapter.panel.launcher, item);
	}

	private ResultAdapter adapter;
	private final LauncherApplicationInfo item;
}
