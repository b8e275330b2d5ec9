/*
 * Runnable that PressDelayTask schedules after the long-press timeout. It offers the pressed item
 * to the grid's long-click listener and sets the grid's touchState from the result.
 */
package com.nd.android.smarthome.ui.icon;

import android.view.View;
import android.widget.AdapterView;

final class LongPressTask extends WindowStateTracker implements Runnable {
	private IconGridView grid;

	LongPressTask(IconGridView grid) {
		super(grid);
		this.grid = grid;
	}

	@Override
	public final void run() {
		final int position = grid.pressedPosition;
		final View v = grid.getViewAt(position);
		if (v == null || grid.adapter == null)
			return;

		long itemId = grid.adapter.getItemId(position);
		boolean freeze = false;

		// A lost focus, a reattach since the press, or a dirty grid skips the listener and leaves
		// touchState at 5.
		if (hasStableFocus() && !grid.dirty) {
			
			boolean handled = false;

			if (grid.getOnItemLongClickListener() != null) {
				final AdapterView view = grid;
				handled = view.getOnItemLongClickListener().onItemLongClick(view, v, position, itemId);
			}

			if (handled) {
				freeze = true;
				grid.performHapticFeedback(0);
			}
		}

		// A handled long press releases the view's pressed state and resets touchState to 0.
		if (freeze) {
			grid.touchState = 0;
			v.setPressed(false);
		} else {
			grid.touchState = 5;
		}
	}
}
