/*
 * Posted task that switches the group out of edit mode when it runs.
 */
package com.nd.android.smarthome.ui.smartgroup;

final class GroupRefreshRunnable implements Runnable {
	private SmartGroup2D group;

	GroupRefreshRunnable(SmartGroup2D group) {
		this.group = group;
	}
	@Override
	public final void run() {
		group.setEditMode(false);
	}
}
