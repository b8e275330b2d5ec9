/*
 * Starts a category search from a quick-search item. The item's title becomes the category id, the
 * quick-search panel is hidden, the wait layout shown and the keyboard hidden before the first
 * page reloads.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;

final class QuickSearchItemListener implements View.OnClickListener {

    private ShopThemeSearchActivity activity;
    private final ThemeInfo3 item;
    
    QuickSearchItemListener(ShopThemeSearchActivity activity, ThemeInfo3 item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The search box text is left as it is, so any typed keyword still applies.
        activity.categoryId = item.title;
        activity.findViewById(R.id.shop_theme_quick_search_container).setVisibility(View.GONE);
        activity.waitLayout2.setVisibility(View.VISIBLE);
        AppUtils2.hideKeyboard(activity.searchInput);
        activity.reloadFirstPage();
    }

}
