package com.nd.android.smarthome.activity.icon;

import android.view.View;

final class ListRefresher implements Runnable {

	private DataLoader loader;

	ListRefresher(DataLoader loader) {
		this.loader = loader;
	}

	/**
	 * Runs on the UI thread after DataLoader has stored iconChoices. The wait layout hides once the
	 * views are refreshed.
	 */
	public final void run() {
		loader.activity.selectIconsGrid.setItems(loader.activity.iconChoices);
		IconReplacementActivity.resetPreviousMaskPosition(loader.activity);
		IconReplacementActivity.resetSelectedMaskPosition(loader.activity);
		loader.activity.fetchWaitLayout.setVisibility(View.GONE);
	}
}
