/*
 * Runs on the handler's thread after ItemLoader. It shows the pack entry's title, puts its icons
 * in the grid, clears both mask positions and hides the wait layout.
 */
package com.nd.android.smarthome.activity.icon;

import android.view.View;

import com.nd.android.smarthome.utils.fileselector.ItemData;

final class TitleUpdater implements Runnable {

	private ItemLoader loader;
	private final ItemData item;

	TitleUpdater(ItemLoader loader, ItemData item) {
		this.loader = loader;
		this.item = item;
	}

	public final void run() {
		loader.activity.themeNameText.setText(item.title);
		
		loader.activity.selectIconsGrid.setItems(loader.activity.iconChoices);
		IconReplacementActivity.resetPreviousMaskPosition(loader.activity);
		IconReplacementActivity.resetSelectedMaskPosition(loader.activity);
		loader.activity.fetchWaitLayout.setVisibility(View.GONE);
		
		// The end checks count against thirdIconPackAdapter, not the theme adapter. With 3 packs,
		// index 0 hides previous and index 2 hides next.
		loader.activity.preThemeButton.setVisibility(View.VISIBLE);
		loader.activity.nextThemeButton.setVisibility(View.VISIBLE);
		if(loader.activity.themeIndex == 0){
			loader.activity.preThemeButton.setVisibility(View.GONE);
		}
		if(loader.activity.thirdIconPackAdapter.getCount()-1 == loader.activity.themeIndex){
			loader.activity.nextThemeButton.setVisibility(View.GONE);
		}
	}
}
