/*
 * A Runnable that loads the icon for one SoftItem through the activity held by its
 * SubmitItemsTask.
 */
package com.nd.android.smarthome.softmgr;

final class ReqSoftUpdateTask implements Runnable {

	private final SoftItem item;
	private SubmitItemsTask holder;
	
	ReqSoftUpdateTask(SubmitItemsTask holder, SoftItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void run() {
		SoftMgrReqSoftActivity.loadIcon(holder.activity, item);
	}
	
}
