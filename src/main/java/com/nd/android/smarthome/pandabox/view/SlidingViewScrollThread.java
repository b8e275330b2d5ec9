/*
 * Updates the sliding view's light bar with the page count and current page when the thread runs.
 */
package com.nd.android.smarthome.pandabox.view;

final class SlidingViewScrollThread extends Thread {

	private SlidingView slidingView;
	
	SlidingViewScrollThread(SlidingView slidingView){
		this.slidingView = slidingView;
	}
	
	public final void run() {
		slidingView.lightbar.setItemCount(slidingView.pageCount, slidingView.currentPage);
	}
}
