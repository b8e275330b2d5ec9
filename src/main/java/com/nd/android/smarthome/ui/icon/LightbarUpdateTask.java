/*
 * Runnable that IconSelectGridView posts after layout to push its page count and current page to
 * the lightbar.
 */
package com.nd.android.smarthome.ui.icon;

final class LightbarUpdateTask implements Runnable {
	private IconSelectGridView grid;

	LightbarUpdateTask(IconSelectGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void run() {
		grid.lightbar.setItemCount(grid.pageCount, grid.currentPage);
	}
}
