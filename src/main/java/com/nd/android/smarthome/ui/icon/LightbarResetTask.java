/*
 * Runnable that sets the IconReplacePreviewGridView's lightbar to its page count, passing 0 where
 * LightbarUpdateTask passes the current page.
 */
package com.nd.android.smarthome.ui.icon;

final class LightbarResetTask implements Runnable {
	private IconReplacePreviewGridView grid;

	LightbarResetTask(IconReplacePreviewGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void run() {
		grid.lightbar.setItemCount(grid.pageCount, 0);
	}
}
