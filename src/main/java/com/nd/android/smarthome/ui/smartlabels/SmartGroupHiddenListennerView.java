/*
 * Forwards all touch interception and handling to a target ViewGroup, so this outer layer lets
 * gestures reach the view it covers. setTarget must be called before the first touch arrives,
 * because both overrides call the target directly.
 */
package com.nd.android.smarthome.ui.smartlabels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 覆盖正常的label的最外层
 */
public class SmartGroupHiddenListennerView extends RelativeLayout {
    private ViewGroup target;

    public SmartGroupHiddenListennerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTarget(ViewGroup target) {
        this.target = target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return target.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return target.onTouchEvent(ev);
    }
}
