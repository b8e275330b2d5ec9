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
	 * The panel is hidden before the app's group (flags holds its id) is shown, and the launch is
	 * recorded afterwards.
	 */
	public final void onClick(View v) {
		adapter.panel.hide();
		adapter.panel.launcher.moveToGroup(item.flags, item);
		RawAppDao.logLaunch(adapter.panel.launcher, item);
	}

	private ResultAdapter adapter;
	private final LauncherApplicationInfo item;
}
