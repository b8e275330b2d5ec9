package com.nd.android.smarthome.activity.theme.wallpaper;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	private CustomWallpaperActivity activity;
	
	ListScrollListener(CustomWallpaperActivity parent) {
		this.activity = parent;
	}
	
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Thumbnail loads pause while flinging and a redraw on stop starts loads
	 * for cells still empty.
	 */
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.busy = scrollState == SCROLL_STATE_FLING;
		if (!activity.busy) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
