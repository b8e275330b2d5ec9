/*
 * Page container whose onLayout does nothing, so its children keep whatever positions are set on
 * them elsewhere. It also switches drawing caches on or off for all its children together.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SlidingViewHolder extends ViewGroup {

	public SlidingViewHolder(Context context) {
		super(context);
	}

	public SlidingViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingViewHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Re-declared here so classes in this package can add children without a layout request.
	 */
	protected boolean addViewInLayout(View child, int index,
			LayoutParams params, boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params,
				preventRequestLayout);
	}

	/**
	 * Each child's cache is built at once, without auto-scaling, before ViewGroup records the
	 * flag.
	 */
	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.setDrawingCacheEnabled(enabled);
			view.buildDrawingCache(false);
		}
		super.setChildrenDrawingCacheEnabled(enabled);
	}
}
