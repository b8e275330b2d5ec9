/*
 * Runs the timed flip loop of a SmartViewFlipper. Each flip message shows the next child and posts
 * another after flipInterval until flipping is off, then hides the flipper.
 */
package com.nd.android.smarthome.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler that manages SmartViewFlipper's continuous flipping effect.
 */
final class FlipperHandler extends Handler {
    private SmartViewFlipper flipper;

    FlipperHandler(SmartViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 1 is the flip message id
        if (msg.what != 1)
            return;
        // With autoFlip on, displayedIndex counts the flips made, so once it reaches getChildCount
        // the loop stops and the flipper goes GONE instead of cycling again.
        if (flipper.autoFlip) {
            flipper.displayedIndex++;
            if (flipper.displayedIndex >= flipper.getChildCount()) {
                flipper.flipping = false;
            }
        }
        if (flipper.flipping) {
            flipper.showNext();
            sendMessageDelayed(obtainMessage(1), flipper.flipInterval);
        } else {
            flipper.setVisibility(View.GONE);
        }

    }
}
