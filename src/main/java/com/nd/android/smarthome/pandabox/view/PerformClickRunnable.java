package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class PerformClickRunnable extends WindowAttachTracker implements Runnable {

	private SlidingView slidingView3;
	/**
	 * targetView and position must be set before posting. A position of -1 means no click.
	 */
	View targetView;
	int position;
	
	PerformClickRunnable(SlidingView slisingView){
		super(slisingView);
		this.slidingView3 = slisingView;
	}
	
	public final void run() {
		if (!slidingView3.suppressPressed) {
			// This ignores the view.isEnabled() check from the performItemClick
			// handler
			if (position != -1 && slidingView3.adapter != null && position < slidingView3.adapter.getCount() && isWindowStable()) {
				slidingView3.performItemClick(targetView, position, slidingView3.adapter.getItemId(position));
				// 设置选定界面
                slidingView3.setSelection(-1);
			}
		}
	}
	
}
