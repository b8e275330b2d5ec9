/*
 * Reads the default display's metrics once, using the application context, and stores them in
 * portrait form. It also derives a usable height below the status bar and a density-scaled cell
 * size. A lazily created singleton guarded by a lock shares the result.
 */
package com.nd.android.smarthome.multitouch.cache;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.android.smarthome.core2.AppEnvironment;

public final class ScreenMetrics {
    
    private DisplayMetrics metrics;
    private static ScreenMetrics instance;
    private int usableHeight = 455;
    private int cellSize = 48;
    private int statusBarHeight = 25;
    private static Object lock = new Object();
    
    private ScreenMetrics() {
        metrics = new DisplayMetrics();
        WindowManager mgr = (WindowManager) AppEnvironment.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mgr.getDefaultDisplay().getMetrics(metrics);
        // store metrics in portrait orientation
        if (metrics.widthPixels > metrics.heightPixels) {
                int t = metrics.widthPixels;
                metrics.widthPixels = metrics.heightPixels;
                metrics.heightPixels = t;
        }
        // Example: a height of 800 leaves 775 after the 25-pixel status bar.
        usableHeight = metrics.heightPixels - statusBarHeight;
        // Example: density 1.5 gives 72 pixels; the int cast truncates any fraction.
        cellSize = (int) (cellSize * metrics.density);
    }
    
    public static ScreenMetrics getInstance() {
        // The lock keeps concurrent first calls from creating two instances.
        synchronized(lock) {
            if (instance == null) {
                instance = new ScreenMetrics();
            }
        }
        return instance;
    }

    public final DisplayMetrics getMetrics() {
        return metrics;
    }
}
