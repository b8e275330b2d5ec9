/*
 * Runs a search in the search activity when the search button is clicked, by calling
 * SoftMgrSearchActivity.doSearch.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

/**
 * 
 * 搜索按钮得点击事件处理
 *
 */
final class SearchViewClickListener implements View.OnClickListener{

	SearchViewClickListener(SoftMgrSearchActivity softMgrSearchActivity) {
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
