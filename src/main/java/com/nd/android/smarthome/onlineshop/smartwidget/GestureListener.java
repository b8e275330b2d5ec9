/*
 * Turns gestures on the advert banner into actions. A horizontal drag of more than 50 pixels flips
 * the banner once per gesture. A confirmed single tap opens the current advert's link, and a
 * double tap starts or stops a timer that auto-advances every five seconds. It reads and writes
 * the activity's flipper, indicator dots, currentPosition, adCount, slideTimer and autoPlaying.
 * The auto-advance message changes the same position and dots, so currentPosition must stay in
 * step with the flipper's shown child.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.advert.Advert;

import java.util.Timer;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	GestureListener(ShopSmartWidgetActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final boolean onDown(MotionEvent e) {
		// Each new gesture starts unflipped, so its first long enough scroll can page once.
		scrolled = false;
		return true;
	}
	
	/**
	 * 有滑动时切换到前一页或后一页.
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, 
								  float distanceX, float distanceY) {
		if (!scrolled) {
			// e1 is the down event and e2 the current one, so a leftward drag past 50 pixels shows
			// the next page.
			if (e1.getX() - e2.getX() > 50) {
				mActivity.advertFlipper.setInAnimation(
						mActivity.getApplicationContext(), R.anim.push_left_in);
		        mActivity.advertFlipper.setOutAnimation(
		        		mActivity.getApplicationContext(), R.anim.push_left_out); 
		        mActivity.advertFlipper.showNext();
		        
		        mActivity.indicatorLayout.getChildAt(mActivity.currentPosition).setBackgroundResource(R.drawable.indicator_unselected_icon);
		        // Wraps forward: with adCount 3, position 2 becomes 0. adCount must be above zero
		        // here.
		        mActivity.currentPosition = (mActivity.currentPosition + 1) % (mActivity.adCount);
		        mActivity.indicatorLayout.getChildAt(mActivity.currentPosition).setBackgroundResource(R.drawable.indicator_selected_icon);
		        
		        // Later onScroll calls from the same drag then flip no further pages.
		        scrolled = true;
			}
			else if (e2.getX() - e1.getX() > 50) {
				mActivity.advertFlipper.setInAnimation(
						mActivity.getApplicationContext(), R.anim.push_right_in);
		        mActivity.advertFlipper.setOutAnimation(
		        		mActivity.getApplicationContext(), R.anim.push_right_out); 
		        mActivity.advertFlipper.showPrevious();
		        
		        mActivity.indicatorLayout.getChildAt(mActivity.currentPosition).setBackgroundResource(R.drawable.indicator_unselected_icon);
		        // Adding adCount before the modulo keeps the result non-negative: with adCount 3,
		        // position 0 becomes 2.
		        mActivity.currentPosition = (mActivity.currentPosition - 1 + mActivity.adCount)% mActivity.adCount;
		        mActivity.indicatorLayout.getChildAt(mActivity.currentPosition).setBackgroundResource(R.drawable.indicator_selected_icon);
		        
		        scrolled = true;
			}
			else {
				// A short move leaves the gesture unused, so lengthening it later can still
				// page.
				scrolled = false;
				return false;
			}
		}
		
		// Once a page has flipped, the remaining scroll events of that drag are consumed without
		// effect.
		return true;
	}
	
	/**
	 * 单击 Banner 时, 打开默认浏览器至相应网址.
	 */
	@Override 
	public final boolean onSingleTapConfirmed(MotionEvent e) {	
		try {
			// Each banner view carries its Advert as its tag. A missing view or tag, or no
			// activity able to open the link, throws into the catch, and the tap is still
			// consumed.
			Advert ad = (Advert)mActivity.advertFlipper.getCurrentView().getTag();
				
			if (ad.url != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(ad.url));
				mActivity.startActivity(intent);
			}
		}	
		catch (Exception e2) {
			e2.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * 双击后, 停止或启动自动轮播功能.
	 */
	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		Log.d("com.nd.android.smarthome", "...onDoubleTap...");
		
		if (mActivity.autoPlaying) {
			// The timer is dropped after cancel because a cancelled Timer cannot schedule again; a
			// new one is made on the next double tap.
			mActivity.slideTimer.cancel();
			mActivity.slideTimer = null;
			
			mActivity.autoPlaying = false;
		}
		else {  
			// 前台轮播
			mActivity.slideTimer = new Timer();
			// The first run fires at once, then every 5000 ms on the timer's own background
			// thread.
			mActivity.slideTimer.schedule(new RefreshTask(mActivity, mActivity.handler), 0L, 5000L);

			mActivity.autoPlaying = true;
		}
				
		return true;
	}
	
	private ShopSmartWidgetActivity mActivity;
	/**
	 * True once the current drag has flipped a page; onDown clears it.
	 */
	private boolean scrolled = false;
}
