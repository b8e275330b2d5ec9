package com.nd.android.smarthome.activity.icon;

import android.view.View;

final class ViewRefresher implements Runnable {

	private ListLoader loader;

	ViewRefresher(ListLoader loader) {
		this.loader = loader;
	}

	/**
	 * Runs on the UI thread after ListLoader has stored iconChoices. The wait layout is hidden
	 * last.
	 */
	public final void run() {
		loader.activity.selectIconsGrid.setItems(loader.activity.iconChoices);
		IconReplacementActivity.resetPreviousMaskPosition(loader.activity);
		IconReplacementActivity.resetSelectedMaskPosition(loader.activity);
		loader.activity.fetchWaitLayout.setVisibility(View.GONE);
	}   
}
