/*
 * Runs an app lookup off the main thread: an empty keyword returns the logged apps, and any other
 * keyword returns a RawAppDao search. onPostExecute then hands the list to the panel's adapter on
 * the UI thread.
 */
package com.nd.android.smarthome.ui.search;

import android.os.AsyncTask;

import com.nd.android.smarthome.rawapp.RawAppDao;

import java.util.List;

final class SearchTask extends AsyncTask {

	protected final Object doInBackground(Object params[]) {
		String keyword = ((String[]) params)[0];
		if ("".equals(keyword))
			return RawAppDao.getLoggedApps(panel.launcher);
		else
			return RawAppDao.search(panel.launcher, keyword);
	}

	protected final void onPostExecute(Object result) {
		List list = (List) result;
		panel.adapter.setItems(list);
	}

	private SearchPanel panel;

	SearchTask(SearchPanel panel) {
		super();
		this.panel = panel;
	}
}
