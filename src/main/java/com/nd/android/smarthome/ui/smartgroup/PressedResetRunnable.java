/*
 * Ends a tap: it unpresses the view, posts the grid's item press task unless the data changed, and
 * always resets touchState to 0.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.View;

final class PressedResetRunnable implements Runnable {
	private final View view;
	private SmartGridView grid;
	
	PressedResetRunnable(SmartGridView grid, View view) {
		this.grid = grid;
		this.view = view;
	}
	@Override
	public final void run() {
		view.setPressed(false);
		if (!grid.dataChanged) {
			grid.post(grid.itemPressTask);
		}
		grid.touchState = 0;
	}
}
