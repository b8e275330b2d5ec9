/*
 * Sends every touch to the activity's shared gesture detector but reports it unhandled, so the
 * view's own click or scroll handling still runs.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.view.MotionEvent;
import android.view.View;

final class ForwardTouchListener implements View.OnTouchListener {
	ForwardTouchListener(ShopSmartWidgetActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		mActivity.gestureDetector.onTouchEvent(event);
		return false;
	}
	
	private ShopSmartWidgetActivity mActivity;
}
