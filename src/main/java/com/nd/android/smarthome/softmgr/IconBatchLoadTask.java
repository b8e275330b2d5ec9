/*
 * Queues one IconLoadTask per item on the activity's executor, so each icon loads as its own job
 * while this loop returns at once.
 */
package com.nd.android.smarthome.softmgr;

import java.util.List;

final class IconBatchLoadTask implements Runnable {

	final SoftMgrSoftLibActivity activity;
	private final List items;

	IconBatchLoadTask(SoftMgrSoftLibActivity act, List items) {
		this.activity = act;
		this.items = items;
	}

	@Override
	public void run() {
		for (int i = 0; i < items.size(); i++) {
			// Every element must be a SoftItem, or this cast throws.
			SoftItem item = (SoftItem) items.get(i);
			IconLoadTask task = new IconLoadTask(this, item);
			activity.executor.execute(task);
		}

	}

}
