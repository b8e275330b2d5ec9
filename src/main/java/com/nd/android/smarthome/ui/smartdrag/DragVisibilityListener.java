package com.nd.android.smarthome.ui.smartdrag;

/**
 * Told when a group drag starts and when it ends.
 */
public interface DragVisibilityListener {
	void onDragStart();

	void onDragEnd();
}
