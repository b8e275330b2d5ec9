package com.nd.android.smarthome.pandabox.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class PressFeedbackRunnable extends WindowAttachTracker implements Runnable {

	private SlidingView slidingView4;
	
	PressFeedbackRunnable(SlidingView slidingView){
		super(slidingView);
		this.slidingView4 = slidingView;
	}
	
	public final void run() {
		// Acts only if the press is still in state 3. Moving to 4 makes it run once per press.
		if (slidingView4.touchState == 3) {
			slidingView4.touchState = 4;
			final View child = slidingView4.getViewAt(slidingView4.pressedPosition);

			// A child that has focusable content gets no press feedback here, and touchState stays
			// 4.
			if (child != null && !child.hasFocusable()) {

				slidingView4.pageChanging = 0;

				if (!slidingView4.suppressPressed) {
					child.setPressed(true);
					slidingView4.setPressed(true);
					slidingView4.setSelection(slidingView4.pressedPosition);
					SlidingView.updateSelectionRectFor(slidingView4, child);

					final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
					final boolean longClickable = slidingView4.isLongClickable();

					if (slidingView4.background != null) {
						final Drawable d = slidingView4.background.getCurrent();
						if (d != null && d instanceof TransitionDrawable) {
							// The transition runs over the long-press timeout, so it completes as
							// the long press fires.
							if (longClickable) {
								((TransitionDrawable) d).startTransition(longPressTimeout);
							} else {
								((TransitionDrawable) d).resetTransition();
							}
						} else {
							// A non-transition state drawable is set directly on the child.
							child.setBackgroundDrawable(d);
						}
					}
					if (longClickable) {
						// The long-press runnable is created once and reused. Its attach count is
						// recorded just before each post.
						if (slidingView4.longPressRunnable == null) {
							slidingView4.longPressRunnable = new LongPressCheckRunnable(slidingView4);
						}
						slidingView4.longPressRunnable.recordAttachCount();
						slidingView4.postDelayed(slidingView4.longPressRunnable, longPressTimeout);
					} 
					else {
						// With no long press possible, the state goes straight to 5.
						slidingView4.touchState = 5;
					}
				} 
				else {
					slidingView4.touchState = 5;
				}
			}
		}
	}

}
