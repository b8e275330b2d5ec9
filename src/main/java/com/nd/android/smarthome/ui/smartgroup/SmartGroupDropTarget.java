package com.nd.android.smarthome.ui.smartgroup;

import com.nd.android.smarthome.launcher.DragScroller;
import com.nd.android.smarthome.ui.smartdrag.DragInfo;

/**
 * A group grid that items are dragged in: it swaps the items the drag rests on, pages at the
 * edges and saves the new order.
 */
public interface SmartGroupDropTarget extends DragInfo, ItemSwapListener, DragScroller {
}
