package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.AdapterView;

final class RankingItemClickListener implements AdapterView.OnItemClickListener {
	private ShopThemeRankingActivity activity;

	RankingItemClickListener(ShopThemeRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// The adapter position is the ranked theme's index, so item order must match the list
		// order.
		activity.showPreview(position);
	}
}
