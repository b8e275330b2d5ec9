package com.nd.android.smarthome.ui.smartdrag;

/**
 * The group grid a drag starts from.
 */
public interface DragInfo {
	int getSourceGroup();

	void saveAppPositions();

	boolean slideOut();
}
