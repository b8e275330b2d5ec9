/*
 * Runnable that completes a long press on the grid's pressed item. It reads the item view and
 * adapter id for that position and offers them to the grid's long-click listener. It plays haptic
 * feedback only if the listener handles the press. The outcome then sets the grid's touch state.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.HapticFeedbackConstants;
import android.view.View;

final class LongPressChecker extends GridAttachTracker implements Runnable {

    private SmartGridView grid;

    LongPressChecker(SmartGridView view) {
        super(view);
        grid = view;
    }

    public final void run() {
        final int pos = grid.pressedPosition;
        final View v = grid.getItemView(pos);
        if (v != null && grid.adapter != null) {
            final long itemId = grid.adapter.getItemId(pos);
            boolean handled;
            // The listener is consulted only while attached and focused and while the grid's data
            // is unchanged, so the position still matches the item.
            if (isAttachedAndFocused() && !grid.dataChanged) {
                if (grid.getOnItemLongClickListener() != null) {
                    handled = grid.getOnItemLongClickListener().onItemLongClick(grid, v, pos, itemId);
                } else {
                    handled = false;
                }
                if (handled) {
                    grid.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            } else {
                handled = false;
            }
            // A handled press clears the touch state to 0 and unpresses the view; otherwise the
            // state becomes 5.
            if (handled) {
                this.grid.touchState = 0;
                v.setPressed(false);
            } else {
                grid.touchState = 5;
            }
        } else {
            // With no item view or no adapter, the grid's own long click is used instead.
            grid.performLongClick();
        }
    }
}
