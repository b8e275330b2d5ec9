/*
 * Scrolls the workspace one step when run: direction 0 goes left, any other value right, then the
 * scroll state is reset. Set the direction before posting it; with no scroller nothing happens.
 */
package com.nd.android.smarthome.launcher;

final class ScrollRunnable implements Runnable {
	private Workspace2 workspace;
	private int direction;

	ScrollRunnable(Workspace2 workspace) {
		this.workspace = workspace;
	}

	final void setDirection(final int direction) {
		this.direction = direction;
	}

	public final void run() {
		if (workspace.scroller != null) {
			if (direction == 0) {
				workspace.scroller.scrollLeft();
			} else {
				workspace.scroller.scrollRight();
			}
			workspace.resetScrollState();
		}
	}
}
