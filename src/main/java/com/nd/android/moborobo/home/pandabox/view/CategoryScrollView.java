/*
 * Vertical scroll container that classifies each gesture as horizontal or vertical and takes over
 * touch events only for vertical ones. On the first move past the touch slop, scrollState goes
 * from 0 to 1 or 2. Horizontal gestures are left to the children. Vertical gestures are
 * intercepted and switch off dragging on the DragHelper. scrollUp and scrollDown step by 30
 * pixels, and every layout pass notifies the listener.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.nd.android.moborobo.home.pandabox.view.helper.AutoScrollable;
import com.nd.android.moborobo.home.pandabox.view.helper.DragHelper;

/**
 * 分类列表滚动视图
 */

public class CategoryScrollView extends ScrollView implements AutoScrollable {

	/**
	 * 滚动状态 0:非滚动，1:横向滚动，2:纵向滚动
	 */
	private int scrollState = 0;
	/**
	 * 手指接触屏幕一刹那时的y坐标
	 */
	private float lastTouchY;
	/**
	 * 手指接触屏幕一刹那时的x坐标
	 */
	private float lastTouchX;

	/**
	 * 触摸敏感间隔
	 */
	private int touchSlop;

	/**
	 * 拖动侦听器
	 */
	private DragHelper dragListener;
	
	/**
	 * 布局侦听器
	 */
	private OnCategoryAddListener scrollListener = null;
		

	public CategoryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取触屏敏感系数
		setupTouchSlop();
	}

	public CategoryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 获取触屏敏感系数
		setupTouchSlop();
	}

	/**
	 * 获取触屏敏感系数
	 */
	private void setupTouchSlop() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// The slop is the platform's scaled distance a finger may move before the motion counts as
		// a scroll.
		this.touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * 向下滚动
	 */
	@Override
	public final void scrollDown() {
		// Smoothly scrolls down by a fixed 30-pixel step; scrollUp uses -30.
		smoothScrollBy(0, 30);
	}

	/**
	 * 设置布局侦听器
	 * @param categoryAddListener : 布局侦听器
	 */
	public final void setScrollListener(OnCategoryAddListener categoryAddListener) {
		this.scrollListener = categoryAddListener;
	}

	public final void setDragListener(DragHelper dragListener) {
		this.dragListener = dragListener;
	}

	/**
	 * 向上滚动
	 */
	@Override
	public final void scrollUp() {
		smoothScrollBy(0, -30);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 拦截触屏事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass runs first so that ScrollView keeps its own gesture state. Its return
		// value is ignored, and this method decides interception on its own.
		super.onInterceptTouchEvent(ev);
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			lastTouchX = x;
			lastTouchY = y;
			// Down records the start point and never intercepts, so the children receive the
			// gesture first.
			return false;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Up or cancel ends a horizontal gesture here. A vertical gesture is reset in
			// onTouchEvent, because once intercepted, its later events go there.
			if (scrollState == 1) {
				scrollState = 0;
			}
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			
			// 已经拦截到横向滚动，不再拦截
			if (scrollState == 1) {
				return false;
			}

			// 已经拦截到纵向移动，拦截
			if (scrollState == 2) {
				return true;
			}

			// 判断横向移动和纵向移动
			int horizontalDistanceAbs = (int) Math.abs(x - lastTouchX);
			int verticalDistanceAbs = (int) Math.abs(y - lastTouchY);

			boolean isHorizontal = (horizontalDistanceAbs > touchSlop);
			boolean isVertical = (verticalDistanceAbs > touchSlop);

			if ((isHorizontal || isVertical) && scrollState == 0) {
				if (isHorizontal) {
					scrollState = 1;
					return false;
				}

				scrollState = 2;
				
				// 纵向滚动时禁止拖动
				if (dragListener != null) {
					// This class never sets dragAllowed back to true.
					dragListener.dragAllowed = false;
				}
				
				return true;
			}
		}
		}

		// A move still inside the slop is not intercepted.
		return false;
	}

	/**
	 * 布局后通知侦听器
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.scrollListener != null) {
			// After every layout pass the listener is handed this view.
			this.scrollListener.onScrollViewLayout(this);
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Ends a vertical gesture, whose later events reach this view once it has intercepted
			// them.
			if (scrollState == 2) {
				scrollState = 0;
			}
		}
		}
		return super.onTouchEvent(ev);
	}
}
