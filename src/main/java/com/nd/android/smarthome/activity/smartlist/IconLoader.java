/*
 * Posted to the selector's main-thread handler; it adds the theme's icon list to icons and
 * refreshes the grid.
 */
package com.nd.android.smarthome.activity.smartlist;

import com.nd.android.smarthome.theme.ThemeResourceFactory;

final class IconLoader implements Runnable {

	@Override
	public final void run() {
		activity.icons.addAll(ThemeResourceFactory.getInstance()
				.getThemeList());

		activity.adapter.notifyDataSetChanged();
	}

	private SmartLabelIconSelectorActivity activity;

	IconLoader(SmartLabelIconSelectorActivity activity) {this.activity = activity;
	}

}
