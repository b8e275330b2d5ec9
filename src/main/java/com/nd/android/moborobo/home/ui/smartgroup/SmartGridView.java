/*
 * An abstract paged grid whose direct children are page layouts (cast to
 * SmartAlphaAwareGroupLayout), each holding rowCount × columnCount item views, and whose own
 * scroll offset selects the visible page. onInterceptTouchEvent decides when to take a gesture
 * from the items. onTouchEvent drags the content with scrollBy; on release it picks a page from
 * the fling velocity or the nearest page, and scrollToPage animates there with the Scroller, which
 * computeScroll advances frame by frame. Taps post press, click and long-press runnables.
 * Subclasses supply populateItems, which runs on every layout, and canDragAt.
 */
package com.nd.android.moborobo.home.ui.smartgroup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.AppSettings;
import com.nd.android.moborobo.home.ui.smartdrag.DragController;
import com.nd.android.moborobo.home.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.moborobo.home.utils.ScreenMetrics;
import com.nd.android.moborobo.launcher.R;

/**
 * 网格类的抽象，每页固定rowCount × columnCount个格子。
 */
public abstract class SmartGridView extends AdapterView {

	protected BaseAdapter adapter; // UI视图关联的数据源

	/**
	 * Set by setAdapter and cleared once onLayout has run populateItems; while it is true, a
	 * completed tap does not post ItemPressTask.
	 */
	protected boolean needsLayout;

	/**
	 * Upper bound for scrollToPage's clamp (0..pageCount-1) and for how far a drag may scroll past
	 * the last page.
	 */
	protected int pageCount;

	/**
	 * Updated as soon as scrollToPage starts an animation, not when the animation ends.
	 */
	protected int currentPage;

	/**
	 * -1 when idle; holds the destination page while the Scroller runs, and computeScroll sets it
	 * back to -1 once the animation finishes.
	 */
	protected int targetPage = -1;

	/**
	 * Raw measure-spec sizes; one page spans exactly this size, so page n starts at n *
	 * measuredWidth (or n * measuredHeight when paging vertically).
	 */
	protected int measuredWidth;
	protected int measuredHeight;

	protected int scrollState = SCROLL_STATE_IDLE;

	/**
	 * Subtracted in full or by half from baseWidth in getAdjustedWidth.
	 */
	protected int widthReduction;

	protected float lastTouchX;
	protected float lastTouchY;

	protected DragController dragController;

	private int selectedIndex = INVALID_POSITION;

	/**
	 * Reference point for the slop tests; while dragging, onTouchEvent moves it to the latest
	 * event so each step scrolls only the new movement.
	 */
	private float touchDownX;
	private float touchDownY;

	int touchState = TOUCH_STATE_REST;
	private Runnable pressRunnable;
	/**
	 * Posted after 500 ms when a press lands on empty space, and removed once the gesture becomes
	 * a scroll or ends.
	 */
	EmptyPressRunnable longPressRunnable;
	private VelocityTracker velocityTracker;

	private int touchSlop;
	private int maxFlingVelocity;
	protected Scroller scroller;

	/**
	 * Vertical shift applied to an item's bounds in updatePressedRect.
	 */
	private int hitOffsetY = 16;

	protected int columnCount = 4;

	// TODO 使用layout_x/y方式更直接
	protected int baseOffset;

	/**
	 * Subtracted from y when hit-testing ACTION_DOWN, but not when hit-testing ACTION_UP.
	 */
	private int clickOffset;

	/**
	 * Index of the child showing currentPage; computeScroll finds it by matching each child's tag
	 * against the page number.
	 */
	private int currentChildIndex = 0;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int TOUCH_STATE_PRESS = 3;
	private static final int TOUCH_STATE_CLICK = 4;

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_SETTLING = 1;

	/**
	 * -1 until the first move past the slop fixes the gesture's axis in horizontal-paging mode;
	 * ACTION_UP and ACTION_CANCEL set it back to -1.
	 */
	private int scrollDirection = -1;
	
	private static final int SCROLL_DIRECTION_HORIZONTAL = 2;
	private static final int SCROLL_DIRECTION_VETICAL = 1;

	/**
	 * Index of the pressed item across all pages, -1 for a press on empty space, INVALID_POSITION
	 * after release.
	 */
	int pressedPosition;

	protected int baseWidth; // All cell width

	public int rowCount = 2;

	/**
	 * Page nearest the current scrollX, recomputed in onScrollChanged while settling.
	 */
	private int scrollPage;

	/**
	 * Base animation time in ms; scrollToPage adds 200 when the page is unchanged (800 ms
	 * snap-back) and 1 otherwise (601 ms).
	 */
	protected static final int END_SCROLL_DELAY = 600;
	protected static final int PRESS_DELAY_SHORT = 125;
	protected static final int CLICK_DELAY = 145;

	/**
	 * In this view's scrolled content coordinates, filled by updatePressedRect and emptied on
	 * release.
	 */
	private Rect pressedRect = new Rect();

	Drawable highlightDrawable;
	/**
	 * Set with currentPage in scrollToPage; getPageScrollDelta measures from it.
	 */
	private int settledPage = 0;
	/**
	 * Pixels per second, because ACTION_UP computes the velocity over 1000 ms units.
	 */
	static final int VELOCITY_MIN = 600;
	/**
	 * Reused across taps; its view and position are overwritten before each use.
	 */
	SelectRunnable pendingClick;

	public SmartGridView(Context context) {
		super(context);
		init(context);
	}

	public SmartGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SmartGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Detaches the old drawable's callback so it stops invalidating this view, then attaches the
	 * new one with the current drawable state; the argument must not be null because it is
	 * dereferenced.
	 */
	public final void setHighlightDrawable(Drawable drawable) {
		if (highlightDrawable != null) {
			highlightDrawable.setCallback(null);
			unscheduleDrawable(highlightDrawable);
		}
		highlightDrawable = drawable;
		drawable.getPadding(new Rect());
		drawable.setCallback(this);
		drawable.setState(getDrawableState());
	}

	/**
	 * Hit-tests only the visible items of the page at currentChildIndex, using each item's hit
	 * rect; returns the first match, or null when there are no children, no page or no hit.
	 */
	private View findChildAt(int x, int y) {
		int count = getChildCount();
		if (count > 0) {
			Rect r = new Rect();
			ViewGroup page = (ViewGroup) getChildAt(currentChildIndex);
			if (page != null) {
				View view;
				int childCount = page.getChildCount();
				for (int i = 0; i < childCount; i++) {
					view = page.getChildAt(i);
					if (view.getVisibility() == VISIBLE) {
						view.getHitRect(r);
						if (r.contains(x, y)) {
							return view;
						}
					}
				}
			}
		}
		return null;
	}

	private void init(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);

		// Both values are scaled for screen density by ViewConfiguration.
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		scroller = new Scroller(getContext());
		// NOTE 程序刚启动时强制Scroller终止
		scroller.forceFinished(true);

		clickOffset = context.getResources().getDimensionPixelSize(R.dimen.icon_click_offset);
	}

	private void updatePressedRect(View view) {
		// Example: an item at (10,100)-(90,180) with scrollX 480 and scrollY 0 gives
		// (490,116)-(570,196) after the 16 px shift and the scroll offset.
		pressedRect.set(view.getLeft(), view.getTop() + hitOffsetY, view.getRight(), view.getBottom() + hitOffsetY);
		int left = pressedRect.left;
		int top = pressedRect.top;
		int right = pressedRect.right;
		int buttom = pressedRect.bottom;

		pressedRect.set(left + getScrollX(), top + getScrollY(), right + getScrollX(), buttom + getScrollY());
		refreshDrawableState();
	}

	public final void setDragController(DragController dragger) {
		dragController = dragger;
	}

	// TODO override
	protected boolean canDragAt(float x, float y) {
		// In ACTION_UP, a vertical gesture for which this returns true skips fling, snap and click
		// handling and goes straight to the reset steps.
		return false;
	}

	/**
	 * Does nothing while the Scroller is still running, so goToNextPage and goToPreviousPage force
	 * it to finish before calling.
	 */
	protected void scrollToPage(int whichPage, boolean immediate) {
		if (scroller.isFinished()) {
			// Clamps to the valid range; for example, with pageCount 3, a request for page 5
			// becomes page 2 and a request for -1 becomes page 0.
			whichPage = Math.max(0, Math.min(whichPage, pageCount - 1));
			boolean pageChanged = false;
			if (whichPage != currentPage) {
				pageChanged = true;
			}

			targetPage = whichPage;

			int dup = Math.abs(whichPage - currentPage);
			currentPage = whichPage;
			settledPage = whichPage;
			if (pageChanged) {
				scrollState = SCROLL_STATE_SETTLING;
			}
			View focusedChild = getFocusedChild();
			// Clears focus only when the page being left holds it and the page actually changes.
			if (focusedChild != null && pageChanged && focusedChild == getChildAt(currentChildIndex)) {
				focusedChild.clearFocus();
			}

			int duration = END_SCROLL_DELAY;
			duration += (dup == 0 ? 200 : 1);
			// 0: horizontal paging, otherwise vertical paging
			if (AppConfig.scrollOrientation != 0) {
				// Vertical mode always runs through the Scroller; an immediate move uses duration
				// 0, so the next computeScroll jumps straight to the page.
				int dy = whichPage * measuredHeight - getScrollY();

				if (immediate) {
					scroller.startScroll(0, getScrollY(), 0, dy, 0);
				} else {
					scroller.startScroll(0, getScrollY(), 0, dy, duration);
				}
			} else {
				int newX = whichPage * measuredWidth;
				int delta = newX - getScrollX();

				// An immediate horizontal move bypasses the Scroller; computeScroll then sees it
				// finished while targetPage is set and runs the settle cleanup.
				if (immediate) {
					scrollTo(newX, 0);
				} else {
					scroller.startScroll(getScrollX(), 0, delta, 0, duration);
				}
			}
			invalidate();
		}
	}

	/**
	 * While an animation runs, steps back from targetPage; forceFinished stops the Scroller where
	 * it is, and the new animation starts from that position.
	 */
	public void goToPreviousPage() {
		if (scroller.isFinished()) {
			if (currentPage > 0) {
				scrollToPage(currentPage - 1, false);
			}
		} else {
			if (targetPage > 0) {
				scroller.forceFinished(true);
				scrollToPage(targetPage - 1, false);
			}
		}
	}

	/**
	 * Each frame copies the Scroller position into the view; once the Scroller is done, the
	 * cleanup runs a single time because targetPage is set back to -1.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetPage != -1) {
			targetPage = -1;
			scrollState = SCROLL_STATE_IDLE;
			// NOTE 切屏后要找到合适的view，这里多这一走动路（效率低）是做下安全处理
			for (int i = 0; i < getChildCount(); i++) {
				// Every child needs a non-null tag; it matches only when the tag equals
				// currentPage as a boxed Integer.
				if (getChildAt(i).getTag().equals(currentPage)) {
					currentChildIndex = i;
					break;
				}
			}
			// Turns off the cached drawing that interception enabled for the pages next to the
			// current one.
			resetChildCacheFlags();
		}
	}

	public void goToNextPage() {
		if (scroller.isFinished()) {
			// Bounds the next page by the child count, while scrollToPage clamps by pageCount.
			if (currentPage < (getChildCount() - 1)) {
				scrollToPage(currentPage + 1, false);
			}
		} else {
			if (targetPage < (getChildCount() - 1)) {
				scroller.forceFinished(true);
				scrollToPage(targetPage + 1, false);
			}
		}
	}

	public final void goToPage(int currentPage) {
		scrollToPage(currentPage, false);
	}

	/**
	 * Converts a position across all pages into an index on the current page; with 4 columns × 2
	 * rows, position 19 on page 2 becomes 19 - 16 = 3. Returns null when that index is not on the
	 * page.
	 */
	public final View getItemViewAt(int position) {
		int current = currentChildIndex; // NOTE 这个地方需优化
		int curtentPage = this.currentPage;
		if (curtentPage > 0) {
			position = position - curtentPage * (rowCount * columnCount);
		}
		ViewGroup group = (ViewGroup) getChildAt(current);
		if (group != null) {
			if (group instanceof SmartAlphaAwareGroupLayout) {
				return group.getChildAt(position);
			}
		}
		return null;
	}

	/**
	 * Inverse of getItemViewAt, returning -1 for a view not on the current page; the page at
	 * currentChildIndex must exist, because it is dereferenced without a check.
	 */
	public int getPositionForView(View view) {
		int current = currentChildIndex;
		int base = 0;
		int curtentPage = this.currentPage;
		if (curtentPage > 0) {
			base = base + curtentPage * (rowCount * columnCount);
		}
		ViewGroup group = (ViewGroup) getChildAt(current);
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			if (group.getChildAt(i).equals(view)) {
				return i + base;
			}
		}
		return -1;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Called from every onLayout pass, so it must be able to rebuild the pages repeatedly.
	 */
	protected abstract void populateItems();

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Only horizontal movement past the slop makes it intercept; vertical movement alone leaves
	 * touchState at rest, so the items keep the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		/*
		 * This method JUST determines whether we want to intercept the motion. If we return true, onTouchEvent will be
		 * called and we do the actual scrolling there.
		 */

		/*
		 * Shortcut the most recurring case: the user is in the dragging state and he is moving his finger. We want to
		 * intercept this motion.
		 */
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
			return true;
		}

		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = x;
			touchDownY = y;
			lastTouchX = x;
			lastTouchY = y;

			// A down during a running animation is intercepted at once, so the user can catch the
			// moving page.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			AppSettings.getInstance().reset();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release clears cached drawing and stops the drag controller's auto scroll, in case a
			// scroll was under way.
			resetChildCacheFlags();
			touchState = TOUCH_STATE_REST;
			if (dragController != null) {
				dragController.autoScrollEnabled = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// Measured from the down point, not from the previous move.
			final int xDiff = (int) Math.abs(x - touchDownX);
			final int yDiff = (int) Math.abs(y - touchDownY);

			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;

			if (xMoved || yMoved) {
				if (xMoved) {
					final int currentScreen = currentPage;
					int left = currentScreen - 1;
					int right = currentScreen + 1;
					if (left > right) {
						int temp = left;
						left = right;
						right = temp;
					}
					// Clamps the neighbour range to existing children; on page 0 of 3 only
					// children 0 and 1 are cached.
					int count = getChildCount();
					left = Math.max(left, 0);
					right = Math.min(right, count - 1);

					// cache current and neighbor layout
					// also for the draw cache
					for (int i = left; i <= right; i++) {
						// Every child in this range must be a SmartAlphaAwareGroupLayout, or the
						// cast throws.
						SmartAlphaAwareGroupLayout group = (SmartAlphaAwareGroupLayout) getChildAt(i);
						group.setChildrenDrawnWithCacheEnabled(true);
						group.setChildrenDrawingCacheEnabled(true);
					}

					touchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;
		}
		// Any state other than rest means this view takes the rest of the gesture.
		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * Every layout repopulates the pages and takes focus, then marks the adapter change as
	 * handled.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		populateItems();
		requestFocus();
		setFocusable(true);
		needsLayout = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * Rounds to the nearest page; with width 480, scrollX 700 gives (700 + 240) / 480 = 1.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollState == SCROLL_STATE_SETTLING) {
			int width = measuredWidth;
			int pageByScroll = (getScrollX() + width / 2) / width;
			if (pageByScroll != scrollPage) {
				scrollPage = pageByScroll;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created lazily here and recycled only after a release that ended a scroll.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// A touch during the animation stops it and counts as continuing the scroll, so that
			// gesture cannot become a tap.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				touchState = TOUCH_STATE_SCROLLING;
			} else {
				touchState = TOUCH_STATE_PRESS;
			}

			View view = findChildAt((int) x, (int) y - clickOffset);
			if (view != null) {
				if (pressRunnable == null) {
					pressRunnable = new PressRunnable(this);
				}
				// An item press is shown after 125 ms, so that a quick drag can cancel it first.
				postDelayed(pressRunnable, PRESS_DELAY_SHORT);
				pressedPosition = getPositionForView(view);
			} else {
				// 空白处loongClick
				if (longPressRunnable == null) {
					longPressRunnable = new EmptyPressRunnable(this);
				}
				// Empty space has no position; a long press fires here after 500 ms unless
				// movement or release removes it.
				pressedPosition = -1;
				longPressRunnable.prepare();
				postDelayed(longPressRunnable, 500L);
			}
			touchDownX = x;
			touchDownY = y;
			break;

		case MotionEvent.ACTION_MOVE:

			// Moves are ignored in the click and rest states.
			if (touchState != TOUCH_STATE_SCROLLING && touchState != TOUCH_STATE_PRESS) {
				break;
			}
			if (AppConfig.scrollOrientation == 0) {
				// Positive when the finger moves left or up, which scrolls the content toward
				// later pages.
				int xDiff = (int) (touchDownX - x);
				int yDiff = (int) (touchDownY - y);

				boolean xMoved = Math.abs(xDiff) > touchSlop;
				boolean yMoved = Math.abs(yDiff) > touchSlop;

				// the first movement beyond the slop fixes the direction of the gesture
				if ((xMoved || yMoved) && scrollDirection == -1) {
					// The first axis to pass the slop wins and stays fixed until the gesture ends.
					if (xMoved) {
						scrollDirection = SCROLL_DIRECTION_HORIZONTAL;
					} else {
						scrollDirection = SCROLL_DIRECTION_VETICAL;
					}
				}

				if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
					int dx = xDiff;
					// Overscroll is limited to 50 px. Example: at scrollX -40 with dx -30, the
					// scroll is limited to -10, so scrollX stops at -50. Moving forward, with
					// pageCount 3 and width 480, scrolling continues only while scrollX < 1010.
					if (Math.abs(dx) > touchSlop || touchState == TOUCH_STATE_SCROLLING) {
						touchState = TOUCH_STATE_SCROLLING;
						touchDownX = x;
						int width = measuredWidth;

						if (dx < 0) {
							if (getScrollX() > -50) {
								scrollBy(Math.max(dx, -50 - getScrollX()), 0);
							}
						} else if (dx > 0) {
							if ((pageCount * width - getScrollX() - width + 50) > 0) {
								scrollBy(dx, 0);
							}
						}
						// Disallow long press.
						final Handler handler = getHandler();
						if (handler != null) {
							handler.removeCallbacks(longPressRunnable);
						}
					}
				}
				// Vertical travel past the slop also counts as scrolling, so the release is
				// handled as a fling or snap and not as a tap.
				if (Math.abs(yDiff) > touchSlop || touchState == TOUCH_STATE_SCROLLING) {
					touchState = TOUCH_STATE_SCROLLING;
				}
				break;
			}
			// Vertical paging mode: the same 50 px overscroll rules, applied to the Y axis.
			int dy = (int) (touchDownY - y);
			if (Math.abs(dy) > touchSlop || touchState == TOUCH_STATE_SCROLLING) {
				touchState = TOUCH_STATE_SCROLLING;
				touchDownY = y;
				int height = measuredHeight;

				if (dy < 0) {
					if (getScrollY() > -50) {
						scrollBy(0, Math.max(dy, -50 - getScrollY()));
					}
				} else if (dy > 0) {
					if ((pageCount * height - getScrollY() - height + 50) > 0) {
						scrollBy(0, dy);
					}
				}
			}
			if (Math.abs((int) (touchDownX - x)) > touchSlop || touchState == TOUCH_STATE_SCROLLING) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			removeCallbacks(longPressRunnable);
			scrollDirection = -1;
			break;

		case MotionEvent.ACTION_UP:
			if (scrollDirection != SCROLL_DIRECTION_VETICAL || !canDragAt(x, y)) {
				boolean shouldHandleClick = false;
				if (touchState == TOUCH_STATE_SCROLLING) {
					// Positive velocity means the finger moved right or down, so above 600 px/s it
					// goes back a page. Example: an X velocity of 900 on page 2 goes to page 1.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					// NOTE 计算瞬时速度用滚动结束时最后一点速度（注意这不是平均速度）
					int initialVelocity;
					if (AppConfig.scrollOrientation != 0) {
						initialVelocity = (int) velocityTracker.getYVelocity();
					} else {
						initialVelocity = (int) velocityTracker.getXVelocity();
					}

					if (initialVelocity > VELOCITY_MIN && currentPage > 0) {
						scrollToPage(currentPage - 1, false);
					} else {
						velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
						if (AppConfig.scrollOrientation != 0) {
							initialVelocity = (int) velocityTracker.getYVelocity();
						} else {
							initialVelocity = (int) velocityTracker.getXVelocity();
						}

						if (initialVelocity < -VELOCITY_MIN && currentPage < pageCount - 1) {
							scrollToPage(currentPage + 1, false);
						} else {
							// With no fling, snaps to the nearest page; an overscroll at scrollX
							// -50 gives (-50 + 240) / 480 = 0.
							if (AppConfig.scrollOrientation != 0) {
								int y0 = getScrollY() + measuredHeight / 2;
								int pageByScroll = y0 / measuredHeight;
								scrollToPage(pageByScroll, false);
							} else {
								int x0 = getScrollX() + measuredWidth / 2;
								int pageByScroll = x0 / measuredWidth;
								scrollToPage(pageByScroll, false);
							}
						}
					}

					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					shouldHandleClick = false;
				} else {
					// A tap counts only when the release lands on the same item as the press; the
					// release is hit-tested without clickOffset.
					View upView = getItemViewAt(pressedPosition);
					if (upView != null && upView.equals(findChildAt((int) x, (int) y))) {
						if (pendingClick == null) {
							pendingClick = new SelectRunnable(this);
						}
						pendingClick.view = upView;
						pendingClick.position = pressedPosition;
						pendingClick.prepare();
						// The pending press or long-press callback is removed, and the state
						// becomes click, so the reset below is skipped.
						if (touchState == TOUCH_STATE_PRESS || touchState == TOUCH_STATE_CLICK) {
							final Handler handler = getHandler();
							if (handler != null) {
								handler.removeCallbacks(touchState == TOUCH_STATE_PRESS ? pressRunnable
										: longPressRunnable);
							}
							scrollState = SCROLL_STATE_IDLE;
							touchState = TOUCH_STATE_CLICK;

							// Restarts the highlight transition and runs the item press after 145
							// ms, unless an adapter change is still waiting for layout.
							if (!needsLayout) {
								if (highlightDrawable != null) {
									final Drawable drawable = highlightDrawable.getCurrent();
									if (drawable != null && drawable instanceof TransitionDrawable) {
										((TransitionDrawable) drawable).resetTransition();
									}
								}
								postDelayed(new ItemPressTask(this, upView), CLICK_DELAY);
							}
							shouldHandleClick = true;
						}
					} else {
						// Release off the pressed item or on empty space: every item on the
						// current page is unpressed and the selection moves to 0.
						if (getChildCount() > 0) {
							SmartAlphaAwareGroupLayout group = (SmartAlphaAwareGroupLayout) getChildAt(currentChildIndex);
							if (group != null && group instanceof SmartAlphaAwareGroupLayout) {
								int childCount = group.getChildCount();
								if (childCount > 0) {
									View child;
									for (int i = 0; i < childCount; i++) {
										child = group.getChildAt(i);
										child.setPressed(false);
									}
									updatePressedRect(group.getChildAt(0));
									setSelection(0);
								}
							}
						}
						shouldHandleClick = false;
					}
				}
				if (shouldHandleClick) {
					scrollDirection = -1;
					break;
				}
			}
			// Common reset for scrolls and non-tap releases; a completed tap exits above with
			// touchState and pressedPosition unchanged.
			touchState = TOUCH_STATE_REST;
			pressedPosition = INVALID_POSITION;

			if (selectedIndex != -1) {
				setSelection(-1);
				pressedRect.setEmpty();
			}
			invalidate();

			final Handler handler = getHandler();
			if (handler != null) {
				handler.removeCallbacks(longPressRunnable);
			}
			// NOTE 此处置-1便于后续操作
			scrollDirection = -1;

			// scrollDirection was set back to -1 just above so the next gesture picks its axis
			// again.
			break;
		}

		return true;
	}

	public final int getBaseOffset() {
		return baseOffset;
	}

	/**
	 * Chooses the reduction from the second entry of ScreenMetrics' size array. Example: baseWidth
	 * 120, widthReduction 20 and entry 480 give 110; entry 800 gives 100; any other entry, or no
	 * array, keeps 120.
	 */
	public final int getAdjustedWidth() {
		int[] size = ScreenMetrics.getInstance().getSize();
		int width;
		final int baseWidth = this.baseWidth;
		if (size == null || size.length <= 1) {
			width = baseWidth;
		} else {
			switch (size[1]) {
			case 800:
				width = baseWidth - widthReduction;
				break;
			case 960:
			case 480:
				width = baseWidth - widthReduction / 2;
				break;
			default:
				width = baseWidth;
				break;
			}
		}
		return width;
	}

	public final int getSettledPage() {
		return settledPage;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	/**
	 * Only marks needsLayout, so taps post no ItemPressTask until the next onLayout runs
	 * populateItems.
	 */
	@Override
	public void setAdapter(Adapter arg0) {
		needsLayout = true;
	}

	/**
	 * Stores the index and redraws; ACTION_UP sets it back to -1 whenever it is set.
	 */
	@Override
	public void setSelection(int position) {
		selectedIndex = position;
		invalidate();
	}

	final void resetChildCacheFlags() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Turns off only the draw-with-cache flag; the drawing-cache flag set during
			// interception is left on.
			if (child instanceof SmartAlphaAwareGroupLayout) {
				((SmartAlphaAwareGroupLayout) child).setChildrenDrawnWithCacheEnabled(false);
			}
		}
	}

	/**
	 * Horizontal distance left to the settled page; with settledPage 2, width 480 and scrollX 900
	 * it is 60.
	 */
	public final int getPageScrollDelta() {
		return settledPage * measuredWidth - getScrollX();
	}

}
