package com.nd.android.smarthome.pandabox.view;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Posted after the long-press timeout. recordAttachCount must be called before posting, so
 * isWindowStable compares against that moment.
 */
final class LongPressCheckRunnable extends WindowAttachTracker implements Runnable {

	private SlidingView slidingView2;
	
	LongPressCheckRunnable(SlidingView slidingView){
		super(slidingView);
		this.slidingView2 = slidingView;
	}
	
	public final void run() {
		final int position = slidingView2.pressedPosition;
		final View child = slidingView2.getViewAt(position);
		// If the view or the adapter is gone, touchState is left unchanged.
		if (child == null || slidingView2.adapter == null) {
			return;
		}
		final long longPressId = slidingView2.adapter.getItemId(position);
		boolean handled = false;
		// A long press counts only if the window kept focus and was not re-attached since posting.
		// Haptic feedback fires only when a listener handled it.
		if (isWindowStable() && !slidingView2.suppressPressed) {
			if (slidingView2.getOnItemLongClickListener() != null) {
				handled = slidingView2.getOnItemLongClickListener().onItemLongClick(slidingView2, child, position, longPressId);
			}
			if (handled) {
				slidingView2.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
		if (handled) {
			slidingView2.touchState = 0;
		} else {
			slidingView2.touchState = 5;
		}
	}
}
