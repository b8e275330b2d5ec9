/*
 * Fetches keyword entries from the chosen server and puts the localized free label at index 0. It
 * then posts an ApplyItemsTask to apply the list on the handler's thread; a null result posts
 * nothing.
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

final class SearchFreePriceLoader implements Runnable{

    final ShopThemeSearchActivity activity;

    SearchFreePriceLoader(ShopThemeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List prices = ThemeDataParser.fetchKeywords(activity.useAlternateServer);
        if (prices != null) {
            prices.add(0, activity.getResources().getString(R.string.online_shop_item_free));
            activity.handler.post(new ApplyItemsTask(this, prices));
        }
    }

}
