/*
 * Opens the chosen category: it switches the screen to the theme grid, clears the previous
 * results, and starts loading themes for that category.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class ZoneItemClickListener implements AdapterView.OnItemClickListener {
	private ShopThemeZoneActivity activity;

	ZoneItemClickListener(ShopThemeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// The adapter position indexes activity.categories directly, so the adapter must keep the
		// same order as that list.
		activity.categoryIndex = position;
		// Swaps the category list for the theme list.
		activity.findViewById(R.id.shop_theme_zone_list_container).setVisibility(View.GONE);
		activity.findViewById(R.id.shop_theme_main_container).setVisibility(View.VISIBLE);
		ThemeTab category = (ThemeTab) activity.categories.get(position);
		((TextView) activity.findViewById(R.id.online_shop_theme_title_text)).setText(category.name);
		activity.waitLayout2.setVisibility(View.VISIBLE);
		// The old themes and ids are cleared and the page is reset before loadThemes, so results
		// from the previous category do not mix in.
		ShopThemeZoneActivity.themeList.clear();
		activity.themeIds.clear();
		activity.tabChanges++;
		ShopThemeZoneActivity.resetCurrentPage(activity);
		activity.loadThemes();
	}
}
