/*
 * Turns a held touch into visible press feedback once the tap delay passes, then schedules the
 * long-press check.
 */
package com.nd.android.smarthome.pandabox.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class PressFeedbackRunnable extends WindowAttachTracker implements Runnable {

	private SlidingView slidingView;
	
	PressFeedbackRunnable(SlidingView slidingView){
		super(slidingView);
		this.slidingView = slidingView;
	}
	
	public final void run() {
		// Runs only while touchState is still 3 and moves it to 4. Any other state means the touch
		// has already ended or changed.
		if (slidingView.touchState == 3) {
			slidingView.touchState = 4;
			final View child = slidingView.getViewAt(slidingView.pressedPosition);

			// A child with focusable descendants gets no feedback, and touchState stays 4.
			if (child != null && !child.hasFocusable()) {

				slidingView.pageChanging = 0;

				if (!slidingView.suppressPressed) {
					child.setPressed(true);
					slidingView.setPressed(true);
					slidingView.setSelection(slidingView.pressedPosition);
					SlidingView.updateSelectionRectFor(slidingView, child);

					final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
					final boolean longClickable = slidingView.isLongClickable();

					if (slidingView.background != null) {
						final Drawable d = slidingView.background.getCurrent();
						// A TransitionDrawable animates over the long-press timeout when long
						// clicks are possible, and is reset otherwise. Any other drawable is set
						// as the child's background.
						if (d != null && d instanceof TransitionDrawable) {
							if (longClickable) {
								((TransitionDrawable) d).startTransition(longPressTimeout);
							} else {
								((TransitionDrawable) d).resetTransition();
							}
						} else {
							child.setBackgroundDrawable(d);
						}
					}
					if (longClickable) {
						// The long-press runnable is created once and reused. recordAttachCount is
						// called before posting, so its later isWindowStable check can spot a
						// window detach or reattach during the wait.
						if (slidingView.longPressRunnable == null) {
							slidingView.longPressRunnable = new LongPressCheckRunnable(slidingView);
						}
						slidingView.longPressRunnable.recordAttachCount();
						slidingView.postDelayed(slidingView.longPressRunnable, longPressTimeout);
					} 
					else {
						// Without long clicks, touchState goes straight to 5.
						slidingView.touchState = 5;
					}
				} 
				else {
					slidingView.touchState = 5;
				}
			}
		}
	}

}
