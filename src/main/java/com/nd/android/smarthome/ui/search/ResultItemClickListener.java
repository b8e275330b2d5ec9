/*
 * Handles a tap on a result row. An item with an intent is logged as launched, the panel is hidden
 * and the intent is started. An item without one clears the launch log and empties the list.
 */
package com.nd.android.smarthome.ui.search;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.smarthome.rawapp.RawAppDao;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

final class ResultItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		LauncherApplicationInfo appinfo = (LauncherApplicationInfo) panel.adapter
				.getItem(position);
		if (appinfo.intent != null) {
			RawAppDao.logLaunch(panel.launcher, appinfo);
			panel.hide();
			panel.launcher.startAppIntent(appinfo.intent, view);
		} else {
			RawAppDao.clearLogs(panel.launcher);
			panel.adapter.clear();
		}
	}

	private SearchPanel panel;

	ResultItemClickListener(SearchPanel panel) {
		super();
		this.panel = panel;
	}
}
