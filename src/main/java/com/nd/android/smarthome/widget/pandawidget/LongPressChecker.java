/*
 * Runnable that PandaWidgetViewContainer posts on touch down. When it runs, it performs a long
 * click only if the container still has a parent and window focus, has the same window attach
 * count as when recordAttachCount ran, and no long press has fired yet.
 */
package com.nd.android.smarthome.widget.pandawidget;

final class LongPressChecker implements Runnable {
	private int attachCount;
	private PandaWidgetViewContainer container;

	LongPressChecker(PandaWidgetViewContainer container) {
		this.container = container;
	}

	/**
	 * Must be called before posting. A detach and reattach in between changes the count, and the
	 * long click is then skipped.
	 */
	public final void recordAttachCount() {
		attachCount = container.windowAttachCount();
	}

	@Override
	public final void run() {
		if (container.getParent() != null && container.hasWindowFocus()
				&& attachCount == container.windowAttachCount()
				&& !container.longPressTriggered) {
			if (container.performLongClick()) {
				container.longPressTriggered = true;
			}
		}
	}

}
