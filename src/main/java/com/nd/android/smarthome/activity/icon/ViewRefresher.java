package com.nd.android.smarthome.activity.icon;

final class ViewRefresher implements Runnable {

	private ListLoader loader;

	ViewRefresher(ListLoader loader) {
		this.loader = loader;
	}

	/**
	 * Runs on the UI thread after ListLoader has stored iconChoices. Visibility 8 is View.GONE, so
	 * the wait layout is hidden last.
	 */
	public final void run() {
		loader.activity.selectIconsGrid.setItems(loader.activity.iconChoices);
		IconReplacementActivity.resetPreviousMaskPosition(loader.activity);
		IconReplacementActivity.resetSelectedMaskPosition(loader.activity);
		loader.activity.fetchWaitLayout.setVisibility(8);
	}   
}
