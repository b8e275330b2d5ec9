/*
 * Feeds every touch event to the activity's gesture detector and returns true, so the view it is
 * set on consumes the whole touch sequence.
 */
package com.nd.android.smarthome.onlineshop;

import android.view.MotionEvent;
import android.view.View;

final class GestureConsumeListener implements View.OnTouchListener {
	private ShopMainPageActivity activity;
	
	GestureConsumeListener(ShopMainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return true;
	}

}
