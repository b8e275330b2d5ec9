package com.nd.android.smarthome.launcher;

import android.graphics.RectF;

/**
 * Rewrites a rectangle in place, e.g. snapping it to the cell grid.
 */
interface RectTransformer {
	void transform(RectF rect);
}
