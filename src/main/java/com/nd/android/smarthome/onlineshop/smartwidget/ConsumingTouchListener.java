/*
 * Sends every touch on a view to the activity's shared gesture detector and consumes it, so the
 * view's own handling never runs.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.view.MotionEvent;
import android.view.View;

final class ConsumingTouchListener implements View.OnTouchListener {
	ConsumingTouchListener(ShopSmartWidgetActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		mActivity.gestureDetector.onTouchEvent(event);
		// True claims the whole gesture for this view.
		return true;
	}
	
	private ShopSmartWidgetActivity mActivity;
}
