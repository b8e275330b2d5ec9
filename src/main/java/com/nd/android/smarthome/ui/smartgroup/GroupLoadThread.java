/*
 * Loads the group's items on a separate thread and, if the group then reports ready, shows its
 * current page and refreshes it.
 */
package com.nd.android.smarthome.ui.smartgroup;

final class GroupLoadThread extends Thread {
	private SmartGroup2D group;
	
	GroupLoadThread(SmartGroup2D group) {
		super();
		this.group = group;
	}
	@Override
	public final void run() {
		group.loadItems();
		if (group.ready) {
			group.showPage(group.currentPage);
			SmartGroup2D.refreshAfterLoad(group);
		}
	}
}
