/*
 * Drives the coverflow's animated scrolling with a Scroller. fling or smoothScrollBy cancels any
 * pending pass, starts the Scroller and posts this runnable to the coverflow. Each run reads the
 * next Scroller position, hands the step to trackMotionScroll and posts itself again. The chain
 * ends when the Scroller finishes, flingInterrupted is set or the items list size no longer equals
 * itemCount, and onScrollFinished then receives currentPosition; stop ends it without that
 * callback.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.widget.Scroller;

final class CoverflowScroller implements Runnable {

	private SmartCoverflow coverflow;

	Scroller scroller;

	private int lastX;

	private final int minVelocity;
	private final int maxVelocity;

	public CoverflowScroller(SmartCoverflow coverflow) {
		this.coverflow = coverflow;
		maxVelocity = 1000;
		minVelocity = -1000;
		scroller = new Scroller(coverflow.getContext());
	}

	private void finishScroll(boolean removeRun) {
		scroller.forceFinished(true);
		if (removeRun) {
			coverflow.onScrollFinished(coverflow.currentPosition);
		}
	}

	private void cancelPendingRun() {
		coverflow.removeCallbacks(this);
	}
	
	public final void stop() {
		coverflow.removeCallbacks(this);
		finishScroll(false);
	}

	public final void fling(int velocityX) {
		if (velocityX == 0) {
			return;
		}

		cancelPendingRun();

		int startX;
		if (velocityX < 0) {
			// negative velocity starts from the far end
			startX = Integer.MAX_VALUE;
		} else {
			startX = 0;
		}
		// Velocity is clamped to the range -1000 to 1000, so 2500 becomes 1000.
		if (velocityX > maxVelocity) {
			velocityX = maxVelocity;
		} else if (velocityX < minVelocity) {
			velocityX = minVelocity;
		}
		lastX = startX;
		scroller.fling(startX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
		coverflow.post(this);
	}

	public final void smoothScrollBy(int delta) {
		if (delta == 0) {
			return;
		}

		cancelPendingRun();

		lastX = 0;
		scroller.startScroll(0, 0, delta, 0, coverflow.scrollDuration);
		coverflow.post(this);
	}

	@Override
	public final void run() {
		if (coverflow.items.size() != coverflow.itemCount) {
			finishScroll(true);
			return;
		}

		coverflow.invalidateBackArray();

		Scroller scroller = this.scroller;

		boolean more = scroller.computeScrollOffset();
		int curX = scroller.getCurrX();
		// The step is lastX minus curX, so a positive fling from 0 gives negative steps and a
		// negative fling from Integer.MAX_VALUE gives positive ones.
		int diffX = lastX - curX;

		// limit a single step to just under 30% of the width
		if (diffX > 0) {
			// For a width of 400 the cap is 0.3*400 - 1 = 119 px per pass.
			diffX = (int) Math.min(coverflow.getWidth() * 0.3f - 1, diffX);
		} else {
			diffX = (int) Math.max(-(coverflow.getWidth() * 0.3f - 1), diffX);
		}
		coverflow.trackMotionScroll((double) diffX);

		if (more && !coverflow.flingInterrupted) {
			lastX = curX;
			coverflow.post(this);
		} else {
			finishScroll(true);
		}
	}

}
