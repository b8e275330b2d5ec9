/*
 * Splits a list of search results into one SearchItemTask per item. Each task is submitted to the
 * search activity's executor, so icons can load in parallel rather than one after another on this
 * thread.
 */
package com.nd.android.smarthome.softmgr;

import java.util.List;

final class SearchDispatchTask implements Runnable{
	final SoftMgrSearchActivity activity;
	private final List items;
	SearchDispatchTask(SoftMgrSearchActivity searchActivity,List list) {
		activity = searchActivity;
		items = list;
	}

	public final void run() {
		for (int i=0;i<items.size();i++) {
			SoftItem item = (SoftItem)items.get(i);
			SearchItemTask searchItemTask = new SearchItemTask(this, item);
			// Each item gets its own task; this loop only submits the tasks and does not wait for
			// them to finish.
			activity.executor.execute(searchItemTask);
		}
	}

}
