/*
 * Callbacks AutoScroller uses to scroll one step up or down.
 */
package com.nd.android.smarthome.pandabox.view.helper;

public interface ScrollListener {
	void scrollDown();

	void scrollUp();
}
