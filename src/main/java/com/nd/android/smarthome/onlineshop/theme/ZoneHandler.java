/*
 * Applies the results of the zone screen's background loads on the handler thread. Message 1
 * follows a theme page fetch, and message 2 follows the category fetch.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class ZoneHandler extends Handler {
	private ShopThemeZoneActivity activity;

	ZoneHandler(ShopThemeZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// Sent by ZoneLoadTask after fetchThemes. Both wait layouts are hidden, and an empty theme
		// list also shows a short toast.
		case 1:
			activity.themeAdapter.notifyDataSetChanged();
			activity.waitLayout.setVisibility(View.GONE);
			activity.waitLayout2.setVisibility(View.GONE);
			if (ShopThemeZoneActivity.themeList.size() == 0) {
				Toast.makeText(activity.getBaseContext(),
						activity.getString(R.string.online_shop_no_theme), Toast.LENGTH_SHORT).show();
			}
			break;

		// Sent by ZonePosterDownloadThread right after the category fetch. Null categories show a
		// failure toast, and no adapter is set.
		case 2:
			activity.waitLayout3.setVisibility(View.GONE);
			if (activity.categories == null) {
				Toast.makeText(activity.context, R.string.online_shop_theme_fetch_zone_list_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A new adapter is built over the fetched categories and replaces any earlier one.
			activity.categoryAdapter = new ThemeZoneAdapter(activity.context, activity.categories);
			activity.categoryList.setAdapter(activity.categoryAdapter);
			break;
		}
	}
}
