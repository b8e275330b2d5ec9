/*
 * Loads comments for the detail activity with the flag false; DetailMessageHandler passes true
 * instead right after a theme loads.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
	private ShopThemeDetailActivity activity;

	DetailClickListener(ShopThemeDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		ShopThemeDetailActivity.loadComments(activity, false);
	}
}
