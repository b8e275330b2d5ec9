package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class RankingHandler extends Handler {
	private ShopThemeRankingActivity activity;

	RankingHandler(ShopThemeRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Message.what is ignored here. Every message hides both loading layouts.
		activity.waitLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		// Only ranking type 1 shows the grid. An empty result also shows a short toast.
		if (1 == activity.rankingType) {
			activity.themeGrid.setVisibility(View.VISIBLE);
			activity.themeAdapter.notifyDataSetChanged();
			if (ShopThemeRankingActivity.themes.size() == 0) {
				Toast.makeText(activity.getBaseContext(),
						activity.getString(R.string.online_shop_no_theme), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
