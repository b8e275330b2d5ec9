/*
 * Posted task that delivers a delayed item click. The caller sets anchorView and position first.
 * The click fires only if the grid data is unchanged and the grid still has focus and has not been
 * re-attached.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.View;

final class GridItemClickRunnable extends GridAttachTracker implements Runnable {
	View anchorView;
	int position;
	private SmartGridView grid;
	
	GridItemClickRunnable(SmartGridView grid) {
		super(grid);
		this.grid = grid;
	}
	@Override
	public final void run() {
		if (!grid.dataChanged) {
			int position = this.position;
			if (position != -1 && isAttachedAndFocused()) {
				grid.performItemClick(anchorView, position, grid.adapter.getItemId(position));
				grid.setSelection(-1);
			}
		}
	}
}
