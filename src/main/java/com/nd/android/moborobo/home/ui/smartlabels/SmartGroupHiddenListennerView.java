/*
 * A RelativeLayout that passes both intercept and touch events straight to another ViewGroup set
 * with setTarget, which must be called before any touch arrives.
 */
package com.nd.android.moborobo.home.ui.smartlabels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SmartGroupHiddenListennerView extends RelativeLayout {
    public SmartGroupHiddenListennerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewGroup target;

    public final void setTarget(ViewGroup target) {
        this.target = target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The target's intercept decision also decides whether this layout takes touches away from
        // its own children.
        return target.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return target.onTouchEvent(ev);
    }
}
