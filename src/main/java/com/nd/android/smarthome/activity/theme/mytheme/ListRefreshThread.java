/*
 * Background thread that reloads the activity's theme list by calling loadThemes off the starting
 * thread. Its run method is synchronized on the thread object itself.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

/**
 * Theme list refresh thread
 * 
 */
final class ListRefreshThread extends Thread {
    
    private LocalThemeManageActivity activity;
    
    ListRefreshThread (LocalThemeManageActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final synchronized void run() {
        activity.loadThemes();   
    }
    
}
