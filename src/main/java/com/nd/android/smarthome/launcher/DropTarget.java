package com.nd.android.smarthome.launcher;

import android.graphics.Rect;

/**
 * Implemented by views that take dropped items. dragInfo arrives as a plain Object, so each
 * implementation must check and cast its type itself.
 */
public abstract interface DropTarget
{
    /**
     * get the layout offset to screen
     * @param outLocation
     */
    public abstract void getLocationOnScreen(int[] outLocation);

    /**
     * get screen view offset
     * @return offset to screen
     */
    public abstract int getTop();

    /**
     * get screen view offset
     * @return offset to screen
     */
    public abstract int getLeft();

    /**
     * get the layout hit rect
     * @param outRect
     */
    public abstract void getHitRect(Rect outRect);

    public abstract void onDrop(ViewStateListener ds, int x, int y, int xOffset, int yOffset, Object dragInfo);

    public abstract void onDragOver(int x, int y, Object dragInfo);

    public abstract void onDragEnter(DragView viewer, Object dragInfo);

    public abstract void onDragExit(DragView view);

    public abstract boolean acceptsDrop(Object dragInfo);
}
