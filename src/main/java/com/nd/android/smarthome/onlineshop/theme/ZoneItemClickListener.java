package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class ZoneItemClickListener implements AdapterView.OnItemClickListener {
	private ShopThemeZoneActivity activity;

	ZoneItemClickListener(ShopThemeZoneActivity shopthemezoneactivity) {
		activity = shopthemezoneactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		activity.categoryIndex = i;
		// Swaps the category list (8 is View.GONE) for the theme list (0 is View.VISIBLE).
		activity.findViewById(R.id.shop_theme_zone_list_container).setVisibility(8);
		activity.findViewById(R.id.shop_theme_main_container).setVisibility(0);
		ThemeTab themetab = (ThemeTab) activity.categories.get(i);
		((TextView) activity.findViewById(R.id.online_shop_theme_title_text)).setText(themetab.name);
		activity.waitLayout2.setVisibility(0);
		// Old results and paging are cleared before loading, so the new category starts from its
		// first page with no old items. themeList is static and shared.
		ShopThemeZoneActivity.themeList.clear();
		activity.themeIds.clear();
		ShopThemeZoneActivity.resetCurrentPage(activity);
		activity.loadThemes();
	}
}
