package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

import com.android.internal.R;
import com.nd.android.smarthome.core2.ColorPalette;

/**
 * Simple ViewAnimator that will animate between two or more views that have
 * been added to it. Only one child is shown at a time. Flipping between the
 * children at a regular interval is driven by {@link FlipperHandler}.
 */
public class SmartViewFlipper extends ViewAnimator {

    /**
     * Delay between flips, in milliseconds.
     */
    int flipInterval = 3000;
    boolean flipping = false;
    boolean autoFlip = true;

    int displayedIndex = 0;
    /**
     * Must match the id FlipperHandler checks.
     */
    private final int flipMessageId = 1;

    private final Handler flipHandler;

    public SmartViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipHandler = new FlipperHandler(this);

        // Index 0 of the ViewFlipper styleable supplies the interval, defaulting to 3000 ms.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlipper);
        flipInterval = a.getInt(0, 3000);
        a.recycle();
        // DARK_GRAY's colour at alpha 200 of 255.
        setBackgroundColor(Color.argb(200, Color.red(ColorPalette.DARK_GRAY),
                Color.green(ColorPalette.DARK_GRAY),
                Color.blue(ColorPalette.DARK_GRAY)));
    }

}
