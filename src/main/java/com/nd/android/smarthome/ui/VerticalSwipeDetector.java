/*
 * Lets only the first onScroll after each onDown test for a swipe. That scroll calls onSwipeUp or
 * onSwipeDown when the finger is more than swipeThreshold pixels above or below the down point.
 * swipeListener must be set before then.
 */
package com.nd.android.smarthome.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that reports at most one vertical swipe per gesture.
 */
public final class VerticalSwipeDetector extends GestureDetector.SimpleOnGestureListener {
    private int swipeThreshold = 50;
    private VerticalSwipeListener swipeListener;
    private boolean scrollHandled = false;
    
    public final void setSwipeThreshold(int swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public final void setSwipeListener(VerticalSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        scrollHandled = false;
        return scrollHandled;
    }
    
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        
        boolean processed = false;
        if (!scrollHandled) {
            if ((e1.getY()-e2.getY() > swipeThreshold) && (Math.abs(distanceY) > 0)) {
                processed = swipeListener.onSwipeUp();
            } else if ((e2.getY()-e1.getY() > swipeThreshold) && (Math.abs(distanceY) > 0)) {
                processed = swipeListener.onSwipeDown();
            }
        }
        // The flag is set even when no threshold was crossed. With threshold 50, a first scroll of
        // 10 px rules out a swipe for the rest of the gesture.
        scrollHandled = true;
        
        return processed;
    }
}
