/*
 * Opens the theme preview for the clicked row of the search results through the activity's static
 * openThemePreview; the row view and id are not used.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private ShopThemeSearchActivity activity;
    
    SearchItemClickListener(ShopThemeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ShopThemeSearchActivity.openThemePreview(activity, position);
    }

}
