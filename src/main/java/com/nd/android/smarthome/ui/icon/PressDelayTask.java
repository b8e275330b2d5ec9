/*
 * Runnable that turns a touch into a visible press while the grid's touchState is still 3. It
 * marks the touched view pressed and selected, and starts or resets the highlight transition. For
 * long-clickable grids it then schedules a LongPressTask after the system long-press timeout.
 */
package com.nd.android.smarthome.ui.icon;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class PressDelayTask implements Runnable {
	private IconGridView grid;

	PressDelayTask(IconGridView grid) {
		this.grid = grid;
	}

	@Override
	public final void run() {
		if (grid.touchState == 3) {
			grid.touchState = 4;
			final View v = grid.getViewAt(grid.pressedPosition);
			// Returns early for a missing view or one with focusable children, after touchState
			// has already become 4.
			if (v == null || v.hasFocusable())
				return;

			grid.scrollState = IconGridView.SCROLL_STATE_IDLE;
			if (!grid.dirty) {
				v.setPressed(true);
				grid.setSelection(grid.pressedPosition);
				grid.highlightView(v);

				final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
				final boolean longClickable = grid.isLongClickable();

				if (grid.highlightDrawable != null) {
					Drawable d = grid.highlightDrawable.getCurrent();
					if (d != null && d instanceof TransitionDrawable) {
						if (longClickable) {
							((TransitionDrawable) d).startTransition(longPressTimeout);
						} else {
							((TransitionDrawable) d).resetTransition();
						}
					}
				}

				if (longClickable) {
					if (grid.clickRunnable == null) {
						grid.clickRunnable = new LongPressTask(grid);
					}
					// Records the attach count now, so the long press runs only if the grid has
					// not been detached and reattached in between.
					grid.clickRunnable.recordAttachCount();
					grid.postDelayed(grid.clickRunnable, longPressTimeout);
				} else {
					grid.touchState = 5;
				}
			} else {
				grid.touchState = 5;
			}
		}
	}
}
