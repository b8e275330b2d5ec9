/*
 * Runs a search in the search activity when the attached view is clicked, by calling
 * SoftMgrSearchActivity.doSearch.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class SearchClickListener implements View.OnClickListener{
	SearchClickListener(SoftMgrSearchActivity softMgrSearchActivity) {
		activity = softMgrSearchActivity;
	}

	/**
	 * 触发的SearchActivity
	 */
	private SoftMgrSearchActivity activity;

	public final void onClick(View v) {
		SoftMgrSearchActivity.doSearch(activity);
	}

}
