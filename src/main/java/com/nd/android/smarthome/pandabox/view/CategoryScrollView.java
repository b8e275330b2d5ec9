/*
 * Vertical scroll container for the category blocks. For each touch it decides whether the gesture
 * is a vertical scroll it should take over or a horizontal swipe its children should keep.
 * onInterceptTouchEvent locks the direction on the first move past the touch slop, and a vertical
 * lock also disables the DragController given through setDragController. scrollUp and scrollDown
 * step the view by 30 pixels for the ScrollListener interface, and every layout pass is reported
 * to the optional CategoryScrollListener.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.nd.android.smarthome.pandabox.view.helper.DragController;
import com.nd.android.smarthome.pandabox.view.helper.ScrollListener;

/**
 * 自定义的分组区域
 */
public class CategoryScrollView extends ScrollView implements ScrollListener {
	// 手势状态：未定、左右滑动、上下滑动
	private final int GESTURE_NONE = 0;
	private final int GESTURE_HORIZONTAL = 1;
	private final int GESTURE_VERTICAL = 2;
	private float downX;
	private float downY;
	// 判断滑动距离
	private int touchSlop;
	/**
	 * Its enabled flag is turned off once a vertical scroll is detected, so a drag does not start
	 * during the scroll.
	 */
	private DragController scrollListener;
	// 默认为GESTURE_NONE状态
	private int gestureState = GESTURE_NONE;
	private CategoryScrollListener layoutListener = null;

	public CategoryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	public CategoryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop();
	}
	
	private void initTouchSlop(){
		// 初始化判断滑动的值
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public final void scrollUp() {
		// Each call smoothly scrolls by a fixed 30 pixels, negative toward the top.
		smoothScrollBy(0, -30);
	}

	public final void setDragController(DragController dragController) {
		scrollListener = dragController;
	}

	public final void setLayoutListener(CategoryScrollListener listener) {
		layoutListener = listener;
	}

	@Override
	public final void scrollDown() {
		smoothScrollBy(0, 30);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// super is called so ScrollView records the touch for its own scrolling, but its return
		// value is ignored, and the direction lock below decides.
		super.onInterceptTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 记录手指按下时的坐标
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 当gestureState=1时说明是左右滑动，不拦截事件，将其交给子控件处理
			if (gestureState == GESTURE_HORIZONTAL) {
				return false;
			}
			// 当 gestureState=2时说明是上下滑动
			if (gestureState == GESTURE_VERTICAL) {
				return true;
			}
			// 获得当前手指位置
			float moveX = x;
			float moveY = y;
			// 获得手指按下位置与当前位置的差值
			int xDiff = (int) Math.abs(moveX - downX);
			int yDiff = (int) Math.abs(moveY - downY);
			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;
			// Horizontal wins when both axes pass the slop. With touchSlop 8, dx 10 and dy 20 lock
			// GESTURE_HORIZONTAL even though the vertical move is larger.
			if (xMoved || yMoved) {
				if (gestureState == GESTURE_NONE) {
					if (xMoved) {
						gestureState = GESTURE_HORIZONTAL;
						return false;
					}
					gestureState = GESTURE_VERTICAL;
					if (scrollListener != null) {
						// 阻止拖拽操作
						scrollListener.enabled = false;
					}
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Only the horizontal lock is cleared here. Once vertical movement is intercepted,
			// later events go to onTouchEvent, which clears GESTURE_VERTICAL.
			if (gestureState == 1) {
				gestureState = 0;
			}
			break;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (layoutListener != null) {
			// Fires after every layout pass, not only on scrolling, so the listener sees child
			// positions once they are laid out.
			layoutListener.onCategoryScrolled(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (gestureState == GESTURE_VERTICAL) {
				gestureState = GESTURE_NONE;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
