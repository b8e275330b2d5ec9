/*
 * Runnable that clears a view's pressed state and posts the grid's pressAction unless the grid is
 * dirty. It resets touchState to 0 either way.
 */
package com.nd.android.smarthome.ui.icon;

import android.view.View;

final class PressResetTask implements Runnable {
	private final View pressedView;
	private IconGridView grid;

	PressResetTask(IconGridView grid, View view) {
		this.grid = grid;
		pressedView = view;
	}

	@Override
	public final void run() {
		pressedView.setPressed(false);
		if (!grid.dirty) {
			grid.post(grid.pressAction);
		}
		grid.touchState = 0;
	}
}
