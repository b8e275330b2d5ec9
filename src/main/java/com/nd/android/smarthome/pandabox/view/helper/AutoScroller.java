/*
 * Runnable that DragController posts to scroll one step through its ScrollListener. Direction 0
 * scrolls up, 1 scrolls down, and any other value scrolls nothing.
 */
package com.nd.android.smarthome.pandabox.view.helper;

final class AutoScroller implements Runnable {

	private int direction;
	private DragController controller;

	AutoScroller(DragController controller) {
		this.controller = controller;
	}

	final void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public final void run() {
		if (this.controller.scrollListener != null) {
			if (direction == 0) {
				this.controller.scrollListener.scrollUp();
			} else if (direction == 1) {
				this.controller.scrollListener.scrollDown();
			}
			// Clearing scrollState lets the next drag move near an edge post this runnable again,
			// giving one scroll step per qualifying move.
			this.controller.scrollState = 0;
		}
	}
}
