package com.nd.android.smarthome.ui.lightbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Page indicator: one dot per page in a centred row, the current page drawn with the selected
 * drawable. Children before firstDot are not dots.
 */
public class SmartCommonLightbar extends LinearLayout {
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private int pageCount;
	private int currentPage = -1;
	protected int firstDot;

	public SmartCommonLightbar(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public SmartCommonLightbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public final void setIndicatorDrawables(Drawable normal, Drawable selected) {
		normalDrawable = normal;
		selectedDrawable = selected;
		for (int i = 0; i < pageCount; i++)
			((ImageView) getChildAt(firstDot + i)).setImageDrawable(i == currentPage ? selected : normal);
	}

	/**
	 * Adds or removes dots until there are count of them, then selects current.
	 */
	public final void setPageCount(int count, int current) {
		for (int i = pageCount; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageDrawable(normalDrawable);
			addView(dot, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		if (count < pageCount)
			removeViews(firstDot + count, pageCount - count);
		pageCount = count;
		currentPage = -1;
		setCurrentPage(current);
	}

	/**
	 * A page outside 0..pageCount-1 only clears the old selection.
	 */
	public final void setCurrentPage(int page) {
		if (currentPage >= 0 && currentPage < pageCount)
			((ImageView) getChildAt(firstDot + currentPage)).setImageDrawable(normalDrawable);
		currentPage = page;
		if (page >= 0 && page < pageCount)
			((ImageView) getChildAt(firstDot + page)).setImageDrawable(selectedDrawable);
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final int getCurrentPage() {
		return currentPage;
	}
}
