/*
 * Orders cell views row by row, then by column within a row, using their PreviewCellLayout layout
 * params, and puts views without params after all views that have them. Both arguments must be
 * Views carrying PreviewCellLayout.LayoutParams.
 */
package com.nd.android.smarthome.multitouch.view;

import android.view.View;

import java.util.Comparator;

/**
 * @ClassName:                [PreviewCellComparator]
 * @Package:                  [com.nd.android.smarthome.multitouch.view]
 * 
 * @Description:              [按行、列顺序比较单元格位置，无布局参数的排在最后]
 */
public final class PreviewCellComparator implements Comparator {
	
	@Override
	public final int compare(Object a, Object b) {
		final int result;

		final PreviewCellLayout.LayoutParams lpA =   ((PreviewCellLayout.LayoutParams) ((View) a).getLayoutParams());
		final PreviewCellLayout.LayoutParams lpB =   ((PreviewCellLayout.LayoutParams) ((View) b).getLayoutParams());

		if (lpA == null && lpB == null) {
			result = 0;
		} else if (lpA == null && lpB != null) {
			result = 1;
		} else if (lpA != null && lpB == null) {
			result = -1;
		} else if (lpA.cellY != lpB.cellY) {
			// A positive difference sorts the first view later: cellY 2 against 0 gives 2.
			result = lpA.cellY - lpB.cellY;
		} else {
			result = lpA.cellX - lpB.cellX;
		}
		return result;
	}
}
