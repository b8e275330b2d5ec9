/*
 * On click, loads the detail of one theme by id and sends it as message 1 to the detail activity's
 * handler. DetailMessageHandler uses code 1 for a loaded theme and ignores a null one.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;

final class ApplyThemeClickListener implements View.OnClickListener {
	private final String themeId;
	private ShopThemeDetailActivity activity;

	ApplyThemeClickListener(ShopThemeDetailActivity activity, String themeId) {
		this.activity = activity;
		this.themeId = themeId;
	}

	public final void onClick(View view) {
		ThemeInfo2 theme = ShopThemeDetailActivity.loadThemeDetail(activity, themeId);
		android.os.Message message = activity.handler.obtainMessage(1, theme);
		message.sendToTarget();
	}
}
