/*
 * A text view that also serves as a drop target for drags. It records a start time so drag code
 * can ask how long a hover has lasted. It accepts drags only from an AppsSlidingView while
 * accepting is true, and it ignores drops and drag-leave events.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.moborobo.home.launcher.DragSource;
import com.nd.android.moborobo.home.pandabox.view.helper.DropTarget;

/**
 * 应用的文字显示视图
 */

public class AppTextView extends TextView implements DropTarget {
	
	/** 计时开始时间 */
	private long startTime;
	
	/**
	 * Nothing in this class changes this flag, so canAccept depends only on the type of the
	 * source.
	 */
	private boolean accepting = true;
	
	private int layoutSum;
	
	private int index;
	
	public AppTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 重置计时
	 */
	@Override
	public final void resetTimer() {
		// Marks the start of the interval that getElapsedSeconds measures; calling it again
		// restarts the count.
		this.startTime = System.currentTimeMillis();
	}

	

	public final void setIndex(int index) {
		this.index = index;
	}
	
	@Override
	public final void onDrop(DragSource source, Object info) {
	}
	
	@Override
	public final boolean canAccept(DragSource source) {
		return ((source instanceof AppsSlidingView) ? accepting : false);
	}

	@Override
	public final void onDragLeave() {
	}
	
	@Override
	public final float getElapsedSeconds() {
		// Milliseconds since resetTimer divided by 1000, so 2500 ms gives 2.5. Before any reset,
		// startTime is 0.
		return (System.currentTimeMillis() - this.startTime) / (float)1000;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		this.layoutSum = left + top + right + bottom;
	}
}
