/*
 * Performs a deferred item click on the sliding view, using targetView and position set by the
 * caller before posting.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class PerformClickRunnable extends WindowAttachTracker implements Runnable {

	private SlidingView slidingView;
	View targetView;
	int position;
	
	PerformClickRunnable(SlidingView slidingView){
		super(slidingView);
		this.slidingView = slidingView;
	}
	
	public final void run() {
		if (!slidingView.suppressPressed) {
			// This ignores the view.isEnabled() check from the performItemClick
			// handler
			if (position != -1 && slidingView.adapter != null && position < slidingView.adapter.getCount() && isWindowStable()) {
				slidingView.performItemClick(targetView, position, slidingView.adapter.getItemId(position));
				// 设置选定界面
                slidingView.setSelection(-1);
			}
		}
	}
	
}
