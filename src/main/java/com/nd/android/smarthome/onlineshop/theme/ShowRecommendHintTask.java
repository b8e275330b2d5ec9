/*
 * Posted by FetchRelatedThemesThread when no related themes came back; on the UI thread it makes
 * the same-theme hint visible.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class ShowRecommendHintTask implements Runnable {
	private FetchRelatedThemesThread thread;

	ShowRecommendHintTask(FetchRelatedThemesThread thread) {
		this.thread = thread;
	}

	public final void run() {
		thread.activity
				.findViewById(R.id.online_shop_theme_same_recomment_hint)
				.setVisibility(View.VISIBLE);
	}
}
