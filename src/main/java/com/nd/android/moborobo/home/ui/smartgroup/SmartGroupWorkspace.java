/*
 * A LinearLayout that passes all of its touch handling and its window token to a DragController
 * supplied from outside. setDragController must run before the view is attached or touched,
 * because every override uses the controller without a null check.
 */
package com.nd.android.moborobo.home.ui.smartgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.nd.android.moborobo.home.ui.smartdrag.DragController;

/**
 * 平铺视图的容器，负责拖拽和分发触摸事件
 *
 */
public class SmartGroupWorkspace extends LinearLayout {
    private DragController dragController;

    public SmartGroupWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window token only exists once the view is attached, so it is passed to the
        // controller here and not in the constructor.
        dragController.setWindowToken(getWindowToken());
    } // end onAttachedToWindow

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The controller alone decides whether touches are taken from the children, so drags can
        // begin over any child.
        return dragController.onInterceptTouchEvent(ev);
    } // end onInterceptTouchEvent

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.onTouchEvent(ev);
    } // end onTouchEvent

}
