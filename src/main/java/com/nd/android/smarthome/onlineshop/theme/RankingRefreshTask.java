/*
 * Background job that reloads the ranking themes and then signals the activity's handler to
 * refresh the screen.
 */
package com.nd.android.smarthome.onlineshop.theme;

final class RankingRefreshTask implements Runnable {
	private ShopThemeRankingActivity activity;

	RankingRefreshTask(ShopThemeRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.fetchThemes();
		// RankingHandler ignores Message.what, so the value 0 only serves as a wake-up after
		// fetchThemes returns.
		activity.handler.sendEmptyMessage(0);
	}
}
