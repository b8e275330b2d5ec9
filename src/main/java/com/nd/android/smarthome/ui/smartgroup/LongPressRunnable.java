/*
 * Runs once a touch has stayed down. It marks the pressed item view as pressed and selected, then
 * starts or resets the selector transition. For long-clickable grids it also posts a long-press
 * check 500 ms later.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

final class LongPressRunnable implements Runnable {
	private SmartGridView grid;
	
	LongPressRunnable(SmartGridView grid) {
		this.grid = grid;
	}
	@Override
	public final void run() {
		// touch states: 3 down, 4 tapped, 5 done waiting
		if (grid.touchState == 3) {
			grid.touchState = 4;
			View child = grid.getItemView(grid.pressedPosition);
			// An item that contains focusable views is left untouched, and the state stays at 4.
			if (child != null && !child.hasFocusable()) {
				grid.scrollState = 0;
				if (!grid.dataChanged) {
					child.setPressed(true);
					grid.setSelection(grid.pressedPosition);
					grid.updateHitRect(child);
					boolean longClickable = grid.isLongClickable();
					if (grid.selectorDrawable != null) {
						Drawable d = grid.selectorDrawable.getCurrent();
						if (d != null && (d instanceof TransitionDrawable)) {
							if (longClickable) {
								((TransitionDrawable) d).startTransition(500);
							} else {
								((TransitionDrawable) d).resetTransition();
							}
						}
					}
					if (longClickable) {
						if (grid.emptyPressTask == null) {
							grid.emptyPressTask = new LongPressChecker(grid);
						}
						grid.emptyPressTask.saveAttachCount();
						grid.postDelayed(grid.emptyPressTask, 500);
					} else {
						// Without long click there is nothing further to wait for, so the touch
						// goes straight to 5.
						grid.touchState = 5;
					}
				} else {
					grid.touchState = 5;
				}
			}
		}
	}
}
