package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class RankingHandler extends Handler {
	private ShopThemeRankingActivity activity;

	RankingHandler(ShopThemeRankingActivity shopthemerankingactivity) {
		activity = shopthemerankingactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Message.what is ignored here. Every message hides both loading layouts (8 is View.GONE).
		activity.waitLayout.setVisibility(8);
		activity.loadingLayout.setVisibility(8);
		// Only ranking type 1 shows the grid (0 is View.VISIBLE). An empty result also shows a
		// short toast.
		if (1 == activity.rankingType) {
			activity.themeGrid.setVisibility(0);
			activity.themeAdapter.notifyDataSetChanged();
			if (ShopThemeRankingActivity.themes.size() == 0) {
				Toast.makeText(activity.getBaseContext(),
						activity.getString(R.string.online_shop_no_theme), 0).show();
			}
		}
	}
}
