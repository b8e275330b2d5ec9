/*
 * Main-thread side of the shop page's background work: each message code from a loader or the
 * timer applies one change to ShopMainPageActivity's views. Code 1 rebuilds the adverts, and 2
 * advances the flipper one step along with its indicator dot. Code 3 writes the theme and
 * wallpaper counts, and 4 writes the smart widget count.
 */
package com.nd.android.smarthome.onlineshop;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;

final class MainPageHandler extends Handler {
	private ShopMainPageActivity activity;

	MainPageHandler(ShopMainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			activity.refreshAdvertViews();
			break;
		case 2:
			activity.advertFlipper.setInAnimation(activity.getApplicationContext(), R.anim.push_left_in);
			activity.advertFlipper.setOutAnimation(activity.getApplicationContext(), R.anim.push_left_out);
			activity.advertFlipper.showNext();
			activity.indicatorLayout.getChildAt(activity.currentAdvert).setBackgroundResource(R.drawable.indicator_unselected_icon);
			// Same wrap as a left swipe: with 4 adverts, index 3 becomes 0.
			activity.currentAdvert = (activity.currentAdvert + 1) % activity.advertCount;
			activity.indicatorLayout.getChildAt(activity.currentAdvert).setBackgroundResource(R.drawable.indicator_selected_icon);
			break;
		case 3:
			String htmlAddPic = activity.context.getResources().getText(R.string.online_shop_theme_title) + "(" + activity.themeCount + ")";
			// The red new-item count is appended only when there are new items and the preference
			// allows it; Html.fromHtml renders the font tag.
			if (activity.upgradeHintCount > 0) {
				ConfigPrefs.getInstance();
				if(ConfigPrefs.shouldShowThemeAddMainPage()) { 
				  htmlAddPic += activity.context.getResources().getText(R.string.online_shop_theme_add) + "(<font color='red'>" + activity.upgradeHintCount + "</font>)";
				}
			}
			activity.themeCountText.setText(Html.fromHtml(htmlAddPic));
			activity.wallpaperCountText.setText(activity.context.getResources().getText(R.string.online_shop_wallpaper_title) + "(" + activity.wallpaperCount + ")");
			break;
		case 4:
			activity.smartWidgetCountText.setText(activity.context.getResources().getText(R.string.online_shop_smart_widget_title) + "(" + activity.smartWidgetCount + ")");
			break;
		}
	}
}
