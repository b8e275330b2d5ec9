/*
 * Reacts to each change of the search text. Before the sort table is marked initialized, it only
 * posts message 0 for an initializing toast. After that, it cancels the previous SearchTask
 * without interrupting it and starts a new one with the trimmed text, or with an empty string for
 * blank input.
 */
package com.nd.android.smarthome.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

import com.nd.android.smarthome.core.ConfigPrefs;

final class SearchTextWatcher implements TextWatcher {

	public final void afterTextChanged(Editable s) {

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (!ConfigPrefs.getInstance().isAppPinyinSortTableInited())
			panel.handler.sendEmptyMessage(0);
		else {
			if (lastTask != null)
				lastTask.cancel(false);
			lastTask = new SearchTask(panel);
			if (s != null && s.toString().trim().length() > 0) {
				lastTask.execute(new String[] { s.toString().trim() });
			} else {
				lastTask.execute(new String[] { "" });
			}
		}
	}

	private SearchTask lastTask;

	private SearchPanel panel;

	SearchTextWatcher(SearchPanel panel) {
		super();
		this.panel = panel;
	}
}
