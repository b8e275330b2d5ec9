package com.nd.android.smarthome.ui;

/**
 * FlingDetector sends 1 or 2 for x velocity above 200 or below -200, 4 or 3 for y likewise, and 0
 * otherwise.
 */
public interface FlingListener {
    /**
     * Called when a fling is detected ; <br/>Must return true if the listener
     * consumed the event, false otherwise.
     */
    boolean onFling(int direction);
    
}
