/*
 * Clears the press look on one target view, then posts the pending click unless presses are
 * suppressed, and resets touchState to 0.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class PressedStateResetRunnable implements Runnable{

	private SlidingView slidingView;
	private final View targetView;
	
	PressedStateResetRunnable(SlidingView slidingView, View view){
		this.slidingView = slidingView;
		targetView = view;
	}
	
	public final void run() {
		targetView.setPressed(false);
		targetView.setBackgroundDrawable(null);
        if (!slidingView.suppressPressed) {
            // The click is posted to the view's queue instead of run here.
            slidingView.post(slidingView.pendingClick);
        }
        slidingView.touchState = 0;
	}
}
