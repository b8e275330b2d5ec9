package com.nd.android.smarthome.ui;

/**
 * VerticalSwipeDetector calls at most one of these per gesture.
 */
public interface VerticalSwipeListener {
    /**
     * Called when swipe down is detected ; <br/>Must return true if the listener
     * consumed the event, false otherwise.
     */
    boolean onSwipeDown();

    /**
     * Called when swipe up is detected ; <br/>Must return true if the listener
     * consumed the event, false otherwise.
     */
    boolean onSwipeUp();
}
