/*
 * Runs after the long-press timeout to fire the item long-click listener for the pressed position,
 * and then sets the sliding view's touchState.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.HapticFeedbackConstants;
import android.view.View;

final class LongPressCheckRunnable extends WindowAttachTracker implements Runnable {

	private SlidingView slidingView;
	
	LongPressCheckRunnable(SlidingView slidingView){
		super(slidingView);
		this.slidingView = slidingView;
	}
	
	public final void run() {
		final int position = slidingView.pressedPosition;
		final View child = slidingView.getViewAt(position);
		// Nothing happens, and touchState is left unchanged, when no child or adapter exists for
		// the pressed position.
		if (child == null || slidingView.adapter == null) {
			return;
		}
		final long longPressId = slidingView.adapter.getItemId(position);
		boolean handled = false;
		// The listener is called only if the window still has focus, has not been reattached since
		// recordAttachCount, and press feedback is not suppressed.
		if (isWindowStable() && !slidingView.suppressPressed) {
			if (slidingView.getOnItemLongClickListener() != null) {
				handled = slidingView.getOnItemLongClickListener().onItemLongClick(slidingView, child, position, longPressId);
			}
			if (handled) {
				slidingView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
		// touchState becomes 0 when the long press was handled and 5 when it was not.
		if (handled) {
			slidingView.touchState = 0;
		} else {
			slidingView.touchState = 5;
		}
	}
}
