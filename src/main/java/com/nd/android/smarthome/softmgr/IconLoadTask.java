/*
 * A single executor job that loads one item's icon, reaching the activity through its owning batch
 * task.
 */
package com.nd.android.smarthome.softmgr;

final class IconLoadTask implements Runnable {
	
	private IconBatchLoadTask owner;
	private final SoftItem item;
	IconLoadTask(IconBatchLoadTask owner, SoftItem item) {
		this.owner = owner;
		this.item = item;
	}
	@Override
	public void run() {
		SoftMgrSoftLibActivity.loadIcon(owner.activity, item);
	}
	
}
