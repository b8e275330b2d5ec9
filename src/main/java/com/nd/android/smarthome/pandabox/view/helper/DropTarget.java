/*
 * Contract DragController uses to hit-test a view in screen coordinates and to ask whether it
 * accepts a drag. It also notifies the view on enter, exit and drop, and reads its hover ratio.
 */
package com.nd.android.smarthome.pandabox.view.helper;

import android.graphics.Rect;

import com.nd.android.smarthome.launcher.ViewStateListener;

public interface DropTarget {
	boolean acceptDrag(ViewStateListener listener);

	void getHitRect(Rect rect);

	void getLocationOnScreen(int[] locationOnScreen);

	int getLeft();

	float getHoverRatio();

	int getTop();

	void onDragDrop(ViewStateListener listener, Object obj);

	void onDragEnter();

	void onDragExit();
}
