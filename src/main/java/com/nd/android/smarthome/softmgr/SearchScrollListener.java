/*
 * Scroll listener for search results. It asks for the next page when scrolling stops at the last
 * loaded row, more results remain and no load is running.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {

	private SoftMgrSearchActivity activity;

	SearchScrollListener(SoftMgrSearchActivity act) {
		this.activity = act;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 滚动到底部时加载数据
			int count = activity.results.size();
			// Example: 20 results loaded, total 50, last visible row 19, no load running. That
			// calls loadNextPage().
			if (view.getLastVisiblePosition() == count - 1 && count < activity.totalCount && !activity.loading) {
				SoftMgrSearchActivity.loadNextPage(activity);
			}
			break;
		default:
			break;
		}
	}

}
