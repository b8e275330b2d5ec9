package com.nd.android.smarthome.ui.smartgroup;

import android.view.HapticFeedbackConstants;
import android.view.View;

final class LongPressChecker extends GridAttachTracker implements Runnable {

    private SmartGridView grid2;

    LongPressChecker(SmartGridView view) {
        super(view);
        grid2 = view;
    }

    /**
     * Runs once a press has been held long enough.
     */
    public final void run() {
        final int pos = grid2.pressedPosition;
        final View v = grid2.getItemView(pos);
        if (v != null && grid2.adapter != null) {
            final long itemid = grid2.adapter.getItemId(pos);
            boolean handled;
            // The long-click listener is skipped if the grid lost focus or its data changed since
            // the press.
            if (isAttachedAndFocused() && !grid2.dataChanged) {
                final SmartGridView lv = grid2;
                if (lv.getOnItemLongClickListener() != null) {
                    handled = lv.getOnItemLongClickListener().onItemLongClick(lv, v, pos, itemid);
                } else {
                    handled = false;
                }
                if (handled) {
                    lv.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            } else {
                handled = false;
            }
            // A handled press ends the touch and clears the pressed look. Otherwise the grid goes
            // to touch state 5.
            if (handled) {
                this.grid2.touchState = 0;
                v.setPressed(false);
            } else {
                grid2.touchState = 5;
            }
        } else {
            grid2.performLongClick();
        }
    }
}
