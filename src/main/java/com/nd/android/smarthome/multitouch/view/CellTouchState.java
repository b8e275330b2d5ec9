package com.nd.android.smarthome.multitouch.view;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * What the last touch down on a preview page hit: a cell's view, or an empty cell with the vacant
 * regions around it.
 */
public final class CellTouchState {
	View cell;
	int cellX;
	int cellY;
	int spanX;
	int spanY;
	int screen;
	boolean valid;
	int maxVacantSpanX;
	int maxVacantSpanXSpanY;
	int maxVacantSpanY;
	int maxVacantSpanYSpanX;
	/**
	 * CellRegion entries; they go back to their pool before the list is cleared.
	 */
	final ArrayList vacantRegions = new ArrayList();
	final Rect regionRect = new Rect();
}
