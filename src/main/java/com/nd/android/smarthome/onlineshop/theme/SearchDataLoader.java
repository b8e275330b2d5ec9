/*
 * Fetches search results on the calling thread, then sends empty message 0 so the activity's
 * handler refreshes the list.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class SearchDataLoader implements Runnable {

    private ShopThemeSearchActivity activity;
    
    SearchDataLoader(ShopThemeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fetchThemes();
        activity.handler.sendEmptyMessage(0);
    }

}
