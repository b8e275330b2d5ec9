/*
 * Turns a stream of touch events into one fling direction code at each ACTION_UP. Every event is
 * fed to a VelocityTracker that is obtained lazily. On ACTION_UP the velocity is measured in
 * pixels per second, capped at the system maximum, classified against 200 and passed to the
 * FlingListener, whose result handleTouch returns. Callers pass every MotionEvent of the gesture
 * to handleTouch and set the listener first.
 */
package com.nd.android.smarthome.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class FlingDetector {
    private FlingListener flingListener = null;
    private VelocityTracker velocityTracker = null;
    /**
     * The maximum fling speed from ViewConfiguration, scaled for screen density; measured
     * velocities are clamped to it.
     */
    private final int maxFlingVelocity;

    
    public FlingDetector(Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }
    
    public final void setFlingListener(FlingListener handler) {
        this.flingListener = handler;
    }

    public final boolean handleTouch(MotionEvent  event) {
        boolean processed = false;
        
        // Acquire a VelocityTracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Compute velocity
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int xvelocity = (int) velocityTracker.getXVelocity();
            int yvelocity = (int) velocityTracker.getYVelocity();
            // The code stays 0 when no axis exceeds 200 px/s. The x axis is tested first, so x 250
            // with y 900 gives 1, while x 150 with y -300 gives 3.
            int flingDirection = 0;
            if  (flingListener != null) {
                if (xvelocity > 200)
                    flingDirection = 1;
                else if (xvelocity < -200)
                    flingDirection = 2;
                else if (yvelocity > 200)
                    flingDirection = 4;
                else if (yvelocity < -200)
                    flingDirection = 3;
                
                processed = flingListener.onFling(flingDirection);
            }
            
            if (velocityTracker != null) {
                // Return a VelocityTracker object back to be re-used by others.
                velocityTracker.recycle();
                // Clearing the field makes the next gesture obtain a fresh tracker, because a
                // recycled one must not be touched again.
                velocityTracker = null;
            }
        }
        // Returns false for every event other than ACTION_UP, and also when no listener is set.
        return processed;
    }
}
