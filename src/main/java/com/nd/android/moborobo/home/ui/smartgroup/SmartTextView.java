/*
 * A TextView used as a drag target that takes only ItemDragObject drags while enabled. It records
 * when a drag starts so getElapsed can report seconds since then, and it reports the sum of its
 * last layout bounds as a layout signature. A drop or a drag exit does nothing here.
 */
package com.nd.android.moborobo.home.ui.smartgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.moborobo.home.ui.smartdrag.DragObject;
import com.nd.android.moborobo.home.ui.smartdrag.DragTarget;

/**
 *
 * 需要接受拖拽事件的控件，负责接受拖拽，并获取一些必要的信息
 *
 */
public class SmartTextView extends TextView implements DragTarget {
    private int dropZone;
    private int bottom;
    private long startTime;
    private boolean dragEnabled = true;

    public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDragStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void onDrop(DragObject draged, Object data) {

    }

    @Override
    public final void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public final boolean acceptsDrag(DragObject dragged) {
        // Any other drag object is refused, whatever dragEnabled holds.
        if(dragged instanceof ItemDragObject) {
            return dragEnabled;
        }
        return false;
    }

    @Override
    public final void onDragExit() {

    }

    @Override
    public final int getLayoutSignature() {
        return bottom;
    }

    @Override
    public final int getDropZone() {
        return dropZone;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The sum of the bounds serves as a cheap signature, e.g. 0, 0, 80, 40 gives 120.
        bottom = l + t + r + b;
    }

    @Override
    public final float getElapsed() {
        // The result is in seconds; 2500 ms gives 2.5f.
        return (System.currentTimeMillis() - startTime) / 1000f;
    }

}
