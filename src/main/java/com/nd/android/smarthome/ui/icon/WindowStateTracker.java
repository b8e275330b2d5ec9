/*
 * Base for delayed grid tasks: recordAttachCount snapshots the grid's attach count, and
 * hasStableFocus later requires window focus and an unchanged count.
 */
package com.nd.android.smarthome.ui.icon;

class WindowStateTracker {
	private IconGridView view;
	private int attachCount;

	WindowStateTracker(IconGridView view) {
		this.view = view;
	}

	public final void recordAttachCount() {
		attachCount = view.getAttachCount();
	}

	public final boolean hasStableFocus() {
		return view.hasWindowFocus() && view.getAttachCount() == attachCount;
	}
}
