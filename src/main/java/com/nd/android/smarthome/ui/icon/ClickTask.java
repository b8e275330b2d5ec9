/*
 * Runnable that performs a deferred item click on an IconGridView at the recorded position and
 * target view.
 */
package com.nd.android.smarthome.ui.icon;

import android.view.View;

final class ClickTask extends WindowStateTracker implements Runnable {
	private IconGridView grid;
	View target;
	int position;

	ClickTask(IconGridView grid) {
		super(grid);
		this.grid = grid;
	}

	@Override
	public final void run() {
		if (grid.dirty)
			return;
		final int position = this.position;
		// Skips positions that fall outside the adapter, and clicks made stale by a focus loss or
		// reattach since the count was recorded.
		if (position != -1 && grid.adapter != null && position < grid.adapter.getCount() && hasStableFocus()) {
			grid.performItemClick(target, position, grid.adapter.getItemId(position));
			grid.setSelection(-1);
		}
	}
}
