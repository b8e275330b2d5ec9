/*
 * Starts loading the next page of applications when the list stops scrolling at its last loaded
 * row. It reads the activity's loaded items, total count and loading flag, then shows the bottom
 * loading layout and calls SoftMgrReqSoftActivity.loadMore.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;
import android.widget.AbsListView;

/**
 * 
 * 当滚动到底部时，自动加载更多应用
 *
 */
final class LoadMoreScrollListener implements
		AbsListView.OnScrollListener {

	private SoftMgrReqSoftActivity activity;
	LoadMoreScrollListener(SoftMgrReqSoftActivity softMgrReqSoftActivity) {
		activity = softMgrReqSoftActivity;
	}

	@Override
	public final void onScroll(AbsListView view, int first, int visibleItem,int totalItem) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int count = activity.downloadItems.size();
			// All three checks must pass. For example, with 20 items loaded, totalCount 45 and
			// nothing loading, stopping on position 19 triggers a load. Stopping on position 18,
			// or having 45 of 45 loaded, does nothing.
			if (view.getLastVisiblePosition() == count - 1 && count<activity.totalCount && !activity.loading) {
				activity.bottomLoadingLayout.setVisibility(View.VISIBLE);
				SoftMgrReqSoftActivity.loadMore(activity);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		default:
			break;
		}
	}

}
