package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Horizontal gallery of the item views in items: the item at currentPosition sits in the centre
 * and the others follow on both sides, drawn from the farthest inwards. Scrolls and flings move
 * it; when a scroll ends it settles on the nearest item.
 */
public class SmartCoverflow extends ViewGroup {
	List items = new ArrayList();
	int itemCount;
	int currentPosition;
	int scrollDuration = 300;
	boolean flingInterrupted;

	private final CoverflowScroller flinger;
	/**
	 * Pixels the row is scrolled from item 0 in the centre.
	 */
	private double offset;
	/**
	 * Drawing order, farthest item first; rebuilt when null.
	 */
	private RangeInfo[] backArray;

	public SmartCoverflow(Context context) {
		super(context);
		flinger = new CoverflowScroller(this);
		setChildrenDrawingOrderEnabled(true);
	}

	public SmartCoverflow(Context context, AttributeSet attrs) {
		super(context, attrs);
		flinger = new CoverflowScroller(this);
		setChildrenDrawingOrderEnabled(true);
	}

	private int itemWidth() {
		return itemCount == 0 ? 1 : Math.max(1, getWidth() / 3);
	}

	final void trackMotionScroll(double deltaX) {
		double max = (itemCount - 1) * (double) itemWidth();
		offset = Math.max(0, Math.min(max, offset - deltaX));
		currentPosition = (int) Math.round(offset / itemWidth());
		backArray = null;
		requestLayout();
		invalidate();
	}

	final void onScrollFinished(int position) {
		int delta = (int) (offset - position * (double) itemWidth());
		if (delta != 0 && position >= 0 && position < itemCount) {
			flinger.smoothScrollBy(-delta);
		}
	}

	final void invalidateBackArray() {
		backArray = null;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flingInterrupted = false;
		flinger.fling((int) velocityX);
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		flinger.stop();
		trackMotionScroll(-distanceX);
		return true;
	}

	public final void scrollCoverflow(float deltaX) {
		trackMotionScroll(deltaX);
	}

	/**
	 * Factor turning a drag over maxScroll pixels into a scroll over all items.
	 */
	public final float getScrollFactor(int maxScroll) {
		return maxScroll <= 0 ? 1.0F : (itemCount * (float) itemWidth()) / maxScroll;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() != items.size()) {
			removeAllViewsInLayout();
			for (int i = 0; i < items.size(); i++)
				addViewInLayout((View) items.get(i), i, generateDefaultLayoutParams(), true);
			itemCount = items.size();
			backArray = null;
		}
		int width = itemWidth();
		int centreLeft = (r - l - width) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			int left = centreLeft + (int) (i * (double) width - offset);
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (backArray == null || backArray.length != childCount) {
			backArray = new RangeInfo[childCount];
			for (int k = 0; k < childCount; k++) {
				// Sorted by distance from the centre item, the farthest first.
				backArray[k] = new RangeInfo(this, -Math.abs(k - currentPosition) * childCount + k);
				backArray[k].order = k;
			}
			Arrays.sort(backArray);
		}
		return backArray[i].order;
	}
}
