/*
 * Turns gestures on the advert strip into changes to ShopMainPageActivity's shared fields. A
 * double tap toggles the five-second auto-play timer, and a horizontal drag of more than 50 pixels
 * flips one advert and moves the highlighted indicator dot. A confirmed single tap opens the
 * current advert's URL. The scrolled flag is reset on each down event, so one drag flips at most
 * once.
 */
package com.nd.android.smarthome.onlineshop;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.advert.Advert;

import java.util.Timer;

final class AdvertGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ShopMainPageActivity activity;
	private boolean scrolled = false;           // 本次手势中是否已经处理过滚动事件
	
	AdvertGestureListener(ShopMainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d("com.nd.android.smarthome", "...onDoubleTap...");
		// Stopping cancels and drops the timer, so the next double tap builds a new one; a
		// cancelled java.util.Timer cannot schedule again.
		if (activity.advertAutoPlay) {
			activity.advertTimer.cancel();
			activity.advertTimer = null;
			activity.advertAutoPlay = false;
		} else if (activity.advertFlipper.getChildCount() > 1) {    // 只有一张广告时没有指示点，不启动轮播
			activity.advertTimer = new Timer();
			activity.advertTimer.schedule(new AdvertTimerTask(activity, activity.handler), 0, 5000);
			activity.advertAutoPlay = true;
		}
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch starts with the flip flag cleared, so it may flip once.
		scrolled = false;
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!scrolled) {
			// e1 is the down event, so a leftward drag of more than 50 pixels makes e1.x - e2.x
			// positive and shows the next advert.
			if (e1.getX() - e2.getX() > 50) {
				activity.advertFlipper.setInAnimation(activity.getApplicationContext(), R.anim.push_left_in);
				activity.advertFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.push_left_out);	
				activity.advertFlipper.showNext();
				activity.indicatorLayout.getChildAt(activity.currentAdvert).setBackgroundResource(R.drawable.indicator_unselected_icon);
				// Wraps the index: with 3 adverts, index 2 becomes (2 + 1) % 3 = 0.
				activity.currentAdvert = (activity.currentAdvert + 1) % activity.advertCount;
				activity.indicatorLayout.getChildAt(activity.currentAdvert).setBackgroundResource(R.drawable.indicator_selected_icon);
				scrolled = true;
			} else if (e2.getX() - e1.getX() > 50) {
				activity.advertFlipper.setInAnimation(activity.getApplicationContext(), R.anim.push_right_in);
				activity.advertFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.push_right_out);	
				activity.advertFlipper.showPrevious();
				activity.indicatorLayout.getChildAt(activity.currentAdvert).setBackgroundResource(R.drawable.indicator_unselected_icon);
				// Adding advertCount keeps the result non-negative: index 0 with 3 adverts gives
				// (0 - 1 + 3) % 3 = 2.
				activity.currentAdvert = (activity.currentAdvert - 1 + activity.advertCount) % activity.advertCount;
				activity.indicatorLayout.getChildAt(activity.currentAdvert).setBackgroundResource(R.drawable.indicator_selected_icon);
				scrolled = true;
			} else {
				// A short drag leaves the gesture unhandled, so lengthening it later can still
				// flip.
				scrolled = false;
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		try {
			// The tag is the Advert set by refreshAdvertViews; any exception here is printed, and
			// the tap is still reported as handled.
			Advert advert = (Advert)activity.advertFlipper.getCurrentView().getTag();
			String url = advert.url;
			if (url != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setData(Uri.parse(url));
				activity.startActivity(intent);	
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return true;
	}

}
