/*
 * Fetches the category list from the chosen server and, when it is not null, posts a
 * ThemeListUpdater so the list is applied on the handler's thread.
 */
package com.nd.android.smarthome.onlineshop.theme;

import java.util.List;

final class SearchResultLoader implements Runnable {

	final ShopThemeSearchActivity activity;

	SearchResultLoader(ShopThemeSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		List themeList = ThemeDataParser.fetchCategories(activity.useAlternateServer);
	    if (themeList != null) {
            activity.handler.post(new ThemeListUpdater(this, themeList));
    	}

	}

}
