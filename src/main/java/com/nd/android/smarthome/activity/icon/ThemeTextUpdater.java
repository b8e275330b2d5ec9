/*
 * Runs on the handler's thread after ThemeLoader. It shows the theme's title, puts the new icons
 * in the grid, clears both mask positions and hides the wait layout.
 */
package com.nd.android.smarthome.activity.icon;

import android.view.View;

import com.nd.android.smarthome.theme.ThemeItem;

final class ThemeTextUpdater implements Runnable {
	private ThemeLoader loader;
	private final ThemeItem theme;

	ThemeTextUpdater(ThemeLoader loader, ThemeItem theme) {
		this.loader = loader;
		this.theme = theme;
	}

	public final void run() {
		if (loader.activity.isCompactLayout) {
			loader.activity.themeNameText.setText(theme.name);
		} else {
			loader.activity.themeNameText.setText(theme.enName);
		}
		
		loader.activity.selectIconsGrid.setItems(loader.activity.iconChoices);
		IconReplacementActivity.resetPreviousMaskPosition(loader.activity);
		IconReplacementActivity.resetSelectedMaskPosition(loader.activity);
		loader.activity.fetchWaitLayout.setVisibility(View.GONE);
		
		// Both buttons are shown first and then hidden at the ends. Index 0 has no previous theme,
		// and with 5 themes index 4 has no next one; a single theme hides both.
		loader.activity.preThemeButton.setVisibility(View.VISIBLE);
		loader.activity.nextThemeButton.setVisibility(View.VISIBLE);
		if(loader.activity.themeIndex == 0){
			loader.activity.preThemeButton.setVisibility(View.GONE);
		}
		if(loader.activity.themeAdapter.getCount()-1 == loader.activity.themeIndex){
			loader.activity.nextThemeButton.setVisibility(View.GONE);
		}
	}
}
