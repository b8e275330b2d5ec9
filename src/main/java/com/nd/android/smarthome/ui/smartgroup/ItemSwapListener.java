/*
 * Callback that reports two drag sources whose items were swapped.
 */
package com.nd.android.smarthome.ui.smartgroup;

import com.nd.android.smarthome.ui.smartdrag.DragSource;

public interface ItemSwapListener {
	public void onItemsSwapped(DragSource source,DragSource target);
}
