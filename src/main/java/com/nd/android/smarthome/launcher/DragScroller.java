package com.nd.android.smarthome.launcher;

/**
 * A view the drag controller pages while a dragged item rests at one of its edges.
 */
public interface DragScroller {
	void scrollLeft();

	void scrollRight();
}
