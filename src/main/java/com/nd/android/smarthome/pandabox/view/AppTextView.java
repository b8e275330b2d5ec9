/*
 * A TextView that serves as a drop target, accepting drags only from an AppsSlidingView and only
 * while its enabled flag is true; the flag starts true and no method here changes it. onDragEnter
 * records the current time, and getHoverRatio reports how many seconds have passed since then.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.smarthome.launcher.ViewStateListener;
import com.nd.android.smarthome.pandabox.view.helper.DropTarget;

public class AppTextView extends TextView implements DropTarget {
	private int highlightIndex;
	private long lastTouchTime;
	private int layoutSum;
	private boolean enabled = true;

	public AppTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setHighlightIndex(int index) {
		this.highlightIndex = index;
	}

	@Override
	public final boolean acceptDrag(ViewStateListener listener) {
		if (listener instanceof AppsSlidingView) {
			return this.enabled;
		}
		return false;
	}

	@Override
	public final void onDragEnter() {
		this.lastTouchTime = System.currentTimeMillis();
	}

	@Override
	public final void onDragDrop(ViewStateListener listener, Object obj) {
	}

	@Override
	public final void onDragExit() {
	}

	@Override
	public final float getHoverRatio() {
		// Gives seconds since the last onDragEnter as a float; e.g. 1500 ms gives 1.5. Before any
		// drag enter, lastTouchTime is 0, so the result is the whole current epoch time in
		// seconds.
		return (System.currentTimeMillis() - this.lastTouchTime) / 1000.0f;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.layoutSum = (left + top + right + bottom);
	}
}
