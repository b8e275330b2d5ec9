/*
 * Feeds each touch event to the activity's gesture detector but returns false, leaving the event
 * unconsumed for the view's own handling and its parent.
 */
package com.nd.android.smarthome.onlineshop;

import android.view.MotionEvent;
import android.view.View;

final class GestureForwardListener implements View.OnTouchListener {
	private ShopMainPageActivity activity;
	
	GestureForwardListener(ShopMainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return false;
	}

}
