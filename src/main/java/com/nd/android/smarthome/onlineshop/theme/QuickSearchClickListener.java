/*
 * Runs a quick search from a keyword button. It resets the category id to "-1", hides the
 * quick-search panel, shows the wait layout, hides the keyboard, fills the search box and reloads
 * the first result page.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;

final class QuickSearchClickListener implements View.OnClickListener {

    private ShopThemeSearchActivity activity;
    private final int position;
    private final String keyword;
    
    QuickSearchClickListener(ShopThemeSearchActivity activity, int position, String keyword) {
        this.activity = activity;
        this.position = position;
        this.keyword = keyword;
    }

    @Override
    public final void onClick(View v) {
        activity.categoryId = "-1";
        activity.findViewById(R.id.shop_theme_quick_search_container).setVisibility(View.GONE);
        activity.waitLayout2.setVisibility(View.VISIBLE);
        AppUtils2.hideKeyboard(activity.searchInput);
        // Position 0 clears the search box instead of using its keyword, so that button searches
        // with no keyword at all.
        if (position == 0) {
            activity.searchInput.setText("");
        } else {
            activity.searchInput.setText(keyword);
        }
        activity.reloadFirstPage();
    }

}
