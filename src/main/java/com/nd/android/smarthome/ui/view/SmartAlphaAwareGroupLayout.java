/*
 * Holds one page of item views and, before each draw, sets their alpha from an ItemSource. When a
 * SmartGridView is set, it draws through SwipeAnimation. Only views added through addTrackedView
 * get the alpha. onLayout does nothing, so every child must already have its bounds when it is
 * added. onDetachedFromWindow drops both the tracked list and the controller.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.AlphaTarget;
import com.nd.android.smarthome.ui.ItemSource;
import com.nd.android.smarthome.ui.smartgroup.SwipeAnimation;
import com.nd.android.smarthome.ui.smartgroup.SmartGridView;

import java.util.ArrayList;
import java.util.List;

public class SmartAlphaAwareGroupLayout extends ViewGroup {
	private boolean alphaApplied;
	private ItemSource alphaController;
	/**
	 * Raw list of tracked views. addTrackedView casts each one to AlphaTarget, so a view that
	 * doesn't implement it throws ClassCastException there.
	 */
	private List childViews;
	private int screenIndex;
	private SmartGridView gridView;

	public SmartAlphaAwareGroupLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmartAlphaAwareGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartAlphaAwareGroupLayout(Context context) {
		super(context);
	}

	public final void setScreenIndex(int screenIndex) {
		this.screenIndex = screenIndex;
	}

	public final void drawChildAt(Canvas canvas, int index) {
		drawChild(canvas, getChildAt(index), getDrawingTime());
	}

	public final void setAlphaController(ItemSource alphaController) {
		this.alphaController = alphaController;
	}

	public final void setGridView(SmartGridView gridView) {
		this.gridView = gridView;
	}

	public final boolean addTrackedView(View v, int index,
			LayoutParams params) {
		if (childViews == null)
			childViews = new ArrayList();
		childViews.add((AlphaTarget) v);
		// Passes true, so adding does not request a layout. Views added with plain addViewInLayout
		// are still drawn but are never faded.
		return super.addViewInLayout(v, index, params, true);
	}

	@Override
	public boolean addViewInLayout(View child, int index, LayoutParams params,
			boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (childViews != null && !childViews.isEmpty()) {
			// The controller is read without a null check, so it must be set whenever tracked
			// views exist.
			if (alphaController.isEnabledAt(screenIndex)) {
				alphaApplied = true;
				if (alphaController.getValueAt(screenIndex) == 0) {
					for (AlphaTarget target : (List<AlphaTarget>) childViews){
						// When the value at this screen is 0, the views fade out as the count
						// grows: if |count| × alphaScale is 100, each gets 155. Otherwise they
						// fade in, scaled by 0.66, so the same 100 gives 66.
						target.setAlpha((int) (255.0F - Math.abs(alphaController.getCount())
								* AppEnvironment.alphaScale));
					}
				} else {
					int value = (int) (Math.abs(alphaController.getCount())
							* AppEnvironment.alphaScale * 0.66);
					for (AlphaTarget target : (List<AlphaTarget>) childViews){
						target.setAlpha(value);
					}
				}

			} else if (alphaApplied) {
				// When the controller switches off, alpha goes back to 255 just once; alphaApplied
				// keeps later frames from repeating it.
				alphaApplied = false;
				for (AlphaTarget target : (List<AlphaTarget>) childViews){
					target.setAlpha(255);
				}
			}
		}
		if (gridView == null)
			super.dispatchDraw(canvas);
		else {

			int specialeffect = SettingsPrefs.getInstance()
					.getResolvedSpecialEffect();

			SwipeAnimation
					.applyTransition(gridView, screenIndex, canvas, this);
			// With a grid view, the transition is applied first. The children are then drawn
			// normally, except that super.dispatchDraw is skipped when the grid's page offset is
			// nonzero and the resolved effect is 7 or 8.
			if (gridView.getPageOffset() == 0 || specialeffect < 7
					|| specialeffect > 8)
				super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (childViews != null)
			childViews.clear();
		alphaController = null;
		super.onDetachedFromWindow();
	}

	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	/**
	 * Turns each child's drawing cache on or off and builds it at once, before setting the group's
	 * own flag.
	 */
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(enabled);

			layout.buildDrawingCache(enabled);
		}
		super.setChildrenDrawingCacheEnabled(enabled);
	}
}
