/*
 * Tells whether a view's window has stayed the same between posting a delayed action and running
 * it, by comparing window-attach counts.
 */
package com.nd.android.smarthome.pandabox.view;

class WindowAttachTracker{
	
	private int attachCount;
	private SlidingView slidingView;
	
	WindowAttachTracker(SlidingView slidingView){
		this.slidingView = slidingView;
	}
	
	/**
	 * Must be called before the runnable is posted. Otherwise the stored count stays 0, so the
	 * comparison fails once the view has been attached.
	 */
	public final void recordAttachCount(){
		attachCount = slidingView.getWindowAttachCount();
	}
	
	public final boolean isWindowStable(){
		// Both conditions must hold: the window has focus, and the view has not been reattached
		// since the count was recorded.
		return slidingView.hasWindowFocus() && slidingView.getWindowAttachCount() == attachCount;
	}
}
