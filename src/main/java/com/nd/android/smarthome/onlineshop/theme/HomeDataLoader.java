/*
 * Fetches the home themes on the calling thread, then sends empty message 0 so the activity's
 * handler redraws the list and hides the loading views.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class HomeDataLoader implements Runnable {

    private ShopThemeHomeActivity activity;
    
    HomeDataLoader(ShopThemeHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fetchThemes();
        activity.handler.sendEmptyMessage(0);
    }

}
