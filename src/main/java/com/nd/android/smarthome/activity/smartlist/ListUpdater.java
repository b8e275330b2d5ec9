/*
 * Main-thread step after loading: it indexes the sorted items, attaches the adapter to the list
 * and clears the loading state.
 */
package com.nd.android.smarthome.activity.smartlist;

import java.util.Vector;

/**
 * 用来恢复调用后台任务完成后，刷新列表数据的任务
 */
final class ListUpdater implements Runnable {
	private FavorEditActivity activity;
	private final Vector items;

	ListUpdater(FavorEditActivity activity, Vector items) {this.activity = activity;
		this.items = items;
	}

	@Override
	public final void run() {
		activity.adapter.refreshIndexer(items);
		activity.setListAdapter(activity.adapter); // 应用适配器
		activity.hideLoadingState();
	}
}
