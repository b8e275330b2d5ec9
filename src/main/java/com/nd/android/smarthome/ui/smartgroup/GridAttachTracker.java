package com.nd.android.smarthome.ui.smartgroup;

class GridAttachTracker {
	private int attachCount;
	private SmartGridView grid;
	
	GridAttachTracker(SmartGridView grid) {
		this.grid = grid;
	}
	/**
	 * Call when the action is scheduled; the later check compares against this count.
	 */
	public final void saveAttachCount() {
		attachCount = grid.getAttachCount();
	}
	// True while the grid has focus and has not been re-attached since the count was saved.
	public final boolean isAttachedAndFocused() {
		return grid.hasWindowFocus() && grid.getAttachCount() == attachCount;
	}
}
