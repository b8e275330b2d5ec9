/*
 * Fetches the detail of activity.themeId into activity.theme, then sends message 0 to the handler;
 * a null result sends the same message, and PreviewHandler deals with the missing theme.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class PreviewInfoLoader implements Runnable {
    
    private ShopThemePreviewActivity activity;

    PreviewInfoLoader(ShopThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.theme = ThemeDataParser.fetchDetail(activity.themeId, activity.wifiConnected);
        if (activity.theme == null) {
            activity.handler.sendEmptyMessage(0);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }

}
