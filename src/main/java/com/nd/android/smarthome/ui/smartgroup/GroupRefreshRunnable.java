package com.nd.android.smarthome.ui.smartgroup;

/**
 * Turns the group's edit mode off when run.
 */
final class GroupRefreshRunnable implements Runnable {
	private SmartGroup2D group;

	GroupRefreshRunnable(SmartGroup2D v) {
		this.group = v;
	}
	@Override
	public final void run() {
		group.setEditMode(false);
	}
}
