package com.nd.android.smarthome.ui.smartdrag;

/**
 * A view the group drag can hover and drop on: a grid cell or a group label. The controller calls
 * onDragEnter when the drag comes over it and onDragExit when the drag leaves or drops.
 */
public interface DragSource {
	void onDragEnter();

	void onDrop(DragInfo source, Object item);

	void setAccepting(boolean accepting);

	boolean acceptsDrop(DragInfo source);

	void onDragExit();

	/**
	 * Sum of the last layout's edges.
	 */
	int getLayoutSum();

	/**
	 * Index of the item in its grid.
	 */
	int getPosition();

	/**
	 * Seconds since the last onDragEnter.
	 */
	float getElapsedSeconds();
}
