/*
 * Abstract AdapterView that lays adapter items out in pages of rows by columns, one child
 * container per page, and moves between pages by scrolling its own content with a Scroller.
 * touchState drives a small state machine: a press becomes a scroll once movement passes
 * touchSlop. On release, a scroll flings or snaps to a page, and a press fires a tap through
 * PendingTap if the finger lifts over the item it went down on. scrollToPage starts the animation,
 * and computeScroll later commits pendingPage and finds the child whose tag equals the page
 * number. Subclasses build the page children in onFirstLayout and updateLayout and attach the
 * adapter in bindAdapter.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

public abstract class SlidingView extends AdapterView {
	/**
	 * Release speed, in pixels per second, above which a drag turns into a page change instead of
	 * a snap to the nearest page.
	 */
	private static final int SCROLL_DELTA_THRESHOLD = 1000;
	/**
	 * touchState values: rest 0, scrolling 1, pressing 3, click 4. onInterceptTouchEvent writes
	 * the same values as bare numbers.
	 */
	private static final int TOUCH_STATE_CLICK = 4;
	private static final int TOUCH_STATE_SCROLLING = 1;
	protected static final int TOUCH_STATE_PRESSING = 3;
	protected static final int TOUCH_STATE_REST = 0;
	protected BaseAdapter adapter;
	private Rect selectionRect;
	/**
	 * -1 means no selection. It is cleared at the end of ACTION_UP, except when a tap takes the
	 * early break.
	 */
	private int selectedPosition;
	PendingTap pendingTap;
	private float downX;
	private float downY;
	DelayedPressRunnable delayedPressRunnable;
	protected boolean laidOut;
	int touchState;
	private int touchSlop;
	private int maxFlingVelocity;
	private Scroller scroller;
	Drawable background;
	AppsLightbar lightbar;
	private VelocityTracker velocityTracker;
	int pressedPosition;
	private Runnable pressRunnable;
	/**
	 * A page is the measured size of this view. Page n starts at scroll offset n * pageWidth, or n
	 * * pageHeight when horizontal is true.
	 */
	protected int pageWidth;
	protected int pageHeight;
	/**
	 * When true, pages stack along Y and drags use Y; when false, pages run along X.
	 */
	protected boolean horizontal;
	protected int pageOffset;
	protected int pageSpacing;
	/**
	 * Set to 1 while an animation heads to a different page, and back to 0 when computeScroll
	 * commits it or a tap is handled.
	 */
	protected int pageChanging;
	protected int rows;
	protected int columns;
	private int itemCount;
	protected int pageCount;
	protected int currentPage;
	/**
	 * -1 when no page change is waiting for computeScroll to commit it.
	 */
	private int pendingPage;
	private final int scrollMargin;
	protected ViewGroup.LayoutParams layoutParams;
	protected boolean tapDisabled;
	/**
	 * Index of the child container that shows currentPage. computeScroll finds it by tag, so it
	 * can differ from currentPage when the children are not in page order.
	 */
	protected int currentChildIndex;

	/**
	 * Starts as a 4x4 grid on page 0 with no selection. setWillNotDraw(false) keeps the framework
	 * from skipping this group's own drawing.
	 */
	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchState = TOUCH_STATE_REST;
		scrollMargin = 50;
		pageChanging = TOUCH_STATE_REST;
		rows = 4;
		columns = 4;
		itemCount = TOUCH_STATE_REST;
		pageCount = TOUCH_STATE_REST;
		currentPage = TOUCH_STATE_REST;
		pendingPage = -1;
		currentChildIndex = TOUCH_STATE_REST;
		laidOut = false;
		tapDisabled = false;
		horizontal = false;
		selectionRect = new Rect();
		selectedPosition = -1;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);

		ViewConfiguration viewConfiguration = ViewConfiguration
				.get(getContext());
		// A quarter of the system slop, so drags start after a small move; for example, a slop of
		// 16 px gives 4 px.
		this.touchSlop = (viewConfiguration.getScaledTouchSlop() / 4);
		this.maxFlingVelocity = viewConfiguration
				.getScaledMaximumFlingVelocity();

		this.scroller = new Scroller(getContext());
		// Forcing the Scroller to finished lets the first scrollToPage run, because that method
		// does nothing while an animation is active.
		this.scroller.forceFinished(true);

		// Match-parent in both dimensions (-1), for the page containers that subclasses add.
		this.layoutParams = new ViewGroup.LayoutParams(-1, -1);
	}

	protected abstract void onFirstLayout();

	/**
	 * Calls updateLayout only when the grid really changes.
	 */
	public final void setGridSize(int rows, int columns) {
		if ((this.rows != rows) || (this.columns != columns)) {
			this.rows = rows;
			this.columns = columns;
			updateLayout();
		}
	}

	public void setSelection(int position) {
		this.selectedPosition = position;
		invalidate();
	}

	public abstract void bindAdapter(BaseAdapter adapter);

	/**
	 * Ceiling division of the item count by the page size: 17 items on a 4x4 grid give 1 full page
	 * plus a remainder, so 2 pages. No adapter or no items gives 0, and itemCount is refreshed as
	 * a side effect.
	 */
	protected final int getPageCount() {
		if (this.adapter == null) {
			itemCount = 0;
		} else {
			itemCount = adapter.getCount();
		}
		int pages = itemCount / (rows * columns);
		if (itemCount % (rows * columns) > 0) {
			pages++;
		}
		return pages;
	}

	protected abstract void updateLayout();

	public final void setLightbar(AppsLightbar lighter) {
		this.lightbar = lighter;
	}

	/**
	 * 返回当前页中对应位置的子视图. 
	 **/
	public final View getChildForPosition(int position) {
		// Subtracts currentChildIndex * rows * columns from the position; for example, child 1 of
		// a 4x4 grid maps position 20 to slot 4. The result is null when the child is not a
		// SlidingViewHolder or the slot is out of range.
		int child = this.currentChildIndex;
		int posInPage;
		if (this.currentChildIndex > 0) {
			posInPage = position - this.currentChildIndex * (rows * columns);
		} else
			posInPage = position;

		ViewGroup pageContainer = (ViewGroup) getChildAt(child);
		View view = null;
		if (pageContainer != null && pageContainer instanceof SlidingViewHolder) {
			view = pageContainer.getChildAt(posInPage);
		}
		return view;
	}

	/**
	 * Hit-tests only the children of the current page container, in child order, and returns the
	 * first visible one whose hit rectangle contains the point, or null.
	 */
	private View findViewAt(int touchX, int touchY) {
		View target = null;
		if (getChildCount() > 0) {
			Rect hitRect = new Rect();
			ViewGroup pageView = (ViewGroup) getChildAt(this.currentChildIndex);
			if (pageView != null) {
				for (int i = 0; i < pageView.getChildCount(); i++) {
					View child = pageView.getChildAt(i);
					// 0 is View.VISIBLE; hidden and gone items never receive touches.
					if (child.getVisibility() == 0) {
						child.getHitRect(hitRect);
						if (hitRect.contains(touchX, touchY)) {
							target = child;
							break;
						}
					}
				}
			}
		}
		return target;
	}

	private void scrollToPage(int page) {
		if (this.scroller.isFinished()) {
			// Clamps the page to 0 through pageCount - 1. With 3 pages, 5 becomes 2 and -1 becomes
			// 0, and with 0 pages the result is 0.
			page = Math.max(0, Math.min(page, this.pageCount - 1));
			boolean pageChanged = page != this.currentPage;
			this.pendingPage = page;
			int diff = Math.abs(page - this.currentPage);
			// currentPage changes at once so flings and the lightbar see the target; computeScroll
			// sets it again when the animation ends.
			this.currentPage = page;
			if (pageChanged) {
				this.pageChanging = 1;
			}

			// Gives 800 ms when realigning to the same page and 601 ms when moving to another
			// page.
			int duration = 600;

			View focusedChild = getFocusedChild();
			// Focus is cleared from the page being left so it does not stay on an off-screen
			// container.
			if (focusedChild != null && pageChanged
					&& focusedChild == getChildAt(this.currentChildIndex)) {
				focusedChild.clearFocus();
			}

			if (diff == 0) {
				duration += 200;
			} else {
				duration += 1;
			}
			if (this.horizontal) {
				// The distance runs from the current offset to the page start; for example, page 2
				// with 480 px pages at scrollY 500 gives 460.
				int delta = page * this.pageHeight - getScrollY();
				this.scroller.startScroll(0, getScrollY(), 0, delta, duration);
			} else {
				int delta = page * this.pageWidth - getScrollX();
				this.scroller.startScroll(getScrollX(), 0, delta, 0, duration);
			}
			if (lightbar != null) {
				this.lightbar.selectItem(this.currentPage);
			}
			invalidate();
		}

	}

	/**
	 * The framework calls this during drawing. While the Scroller runs, it moves the content and
	 * redraws again, and once the Scroller stops, a pending page is committed exactly once.
	 */
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			invalidate();
		} else if (this.pendingPage != -1) {
			this.currentPage = this.pendingPage;
			this.pageChanging = 0;
			this.pendingPage = -1;
			for (int i = 0; i < getChildCount(); i++) {
				// Every child must carry a non-null tag; the container whose Integer tag equals
				// the page number becomes currentChildIndex.
				if (!getChildAt(i).getTag().equals(Integer.valueOf(currentPage)))
					continue;
				this.currentChildIndex = i;
				break;
			}
		}
	}

	/**
	 * onFirstLayout runs on the first pass only and is timed and logged. Every pass then takes
	 * focus, schedules a LightbarUpdater 100 ms later when a lightbar is set, and realigns to
	 * currentPage.
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut) {
			laidOut = true;
			long start = System.currentTimeMillis();
			onFirstLayout();
			long end = System.currentTimeMillis();
			Log.d("SmartHomeBox", "AppsSlidingView onLayout total use "
					+ (double) (end - start) / 1000D + " seconds..");
		}
		requestFocus();
		if (lightbar != null) {
			getHandler().postDelayed(new LightbarUpdater(this), 100L);
		}
		scrollToPage(this.currentPage);
		invalidate();
	}

	/**
	 * Takes the size part of both specs whatever their mode, so a page always equals the space
	 * offered.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);
		this.pageWidth = width;
		this.pageHeight = height;
	}

	/**
	 * Action codes are 0 down, 1 up, 2 move and 3 cancel. A down always sets state 3 when idle or
	 * 1 while animating, so every gesture is intercepted from its first event and handled by
	 * onTouchEvent.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == 2 && this.touchState != 0)
			return true;

		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case 2:
			Log.d("SmartHomeBox", "AppsSlidingView onInterceptTouchEvent() 4");
			int xDiff = (int) Math.abs(x - this.downX);
			int yDiff = (int) Math.abs(y - this.downY);
			// Only horizontal movement past the slop switches to scrolling; vertical movement
			// alone changes nothing here.
			if (xDiff > this.touchSlop || yDiff > this.touchSlop) {
				if (xDiff > this.touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;
		case 0:
			Log.d("SmartHomeBox", "AppsSlidingView onInterceptTouchEvent() 3");
			this.downX = x;
			this.downY = y;
			this.touchState = (scroller.isFinished() ? 3 : 1);
			break;

		case 1:
		case 3:
			Log.d("SmartHomeBox", "AppsSlidingView onInterceptTouchEvent() 5");
			touchState = 0;
		}
		Log.d("SmartHomeBox", "touchState = " + touchState + " return "
				+ (this.touchState != 0));
		return touchState != 0;
	}

	/**
	 * Adds the scroll offset so the rectangle is stored in content coordinates rather than
	 * on-screen ones.
	 */
	private void updateSelectionRect(View selected) {
		selectionRect.set(selected.getLeft() + getScrollX(),
				selected.getTop() + getScrollY(),
				selected.getRight() + getScrollX(),
				selected.getBottom() + getScrollY());
		refreshDrawableState();
	}

	/**
	 * Static bridge so other classes in the package can move the selection rectangle.
	 */
	static void refreshSelection(SlidingView view, View selected) {
		view.updateSelectionRect(selected);
	}

	/**
	 * Rounds to the nearest page. With 480 px pages, scrollX 700 gives (240 + 700) / 480 = 1, and
	 * scrollX 730 gives 2.
	 */
	private void snapToPage() {
		if (this.horizontal) {
			int scrollY = getScrollY();
			int height = this.pageHeight;
			scrollToPage((height / 2 + scrollY) / height);
		} else {
			int scrollX = getScrollX();
			int width = this.pageWidth;
			scrollToPage((width / 2 + scrollX) / width);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Stopping an active animation leaves the content where it is, under the finger.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			touchState = TOUCH_STATE_PRESSING;

			float eventX = event.getX();
			float eventY = event.getY();
			View itemView = findViewAt((int) eventX, (int) eventY);

			if (itemView != null) {
				if (pressRunnable == null) {
					pressRunnable = new TapTimeoutRunnable(this);
				}
				// The press feedback waits for the tap timeout so that a quick drag never shows
				// it.
				postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
				pressedPosition = getPositionForView(itemView);
			}

			downX = eventX;
			downY = eventY;
			break;
		}

		// A cancelled gesture returns to rest and animates back to the current page.
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			scrollToPage(currentPage);
			break;
		case MotionEvent.ACTION_MOVE:
			if ((touchState == TOUCH_STATE_SCROLLING)
					|| (touchState == TOUCH_STATE_PRESSING)) {
				float moveX = event.getX();
				float moveY = event.getY();
				if (horizontal) {
					// downX and downY are moved to each event, so every step scrolls only by the
					// change since the previous event.
					int deltaY = (int) (downY - moveY);
					if (Math.abs(deltaY) > touchSlop
							|| (touchState == TOUCH_STATE_SCROLLING)) {
						this.touchState = TOUCH_STATE_SCROLLING;
						this.downY = moveY;
						if (deltaY < 0) {
							// Content may overscroll at most 50 px before the first page; for
							// example, scrollY -30 with deltaY -40 moves only -20.
							if (getScrollY() > -50) {
								int toY = Math.max(deltaY, -50 - getScrollY());
								scrollBy(0, toY);
							}
						} else if (deltaY > 0) {
							// A forward drag is allowed while the offset is below (pageCount - 1)
							// * pageHeight + 50, and the whole delta is then applied.
							if (pageCount * pageHeight - getScrollY()
									- pageHeight + 50 > 0) {
								scrollBy(0, deltaY);
							}
						}
					}
				} else {
					int deltaX = (int) (downX - moveX);
					if (Math.abs(deltaX) > touchSlop
							|| (touchState == TOUCH_STATE_SCROLLING)) {
						touchState = TOUCH_STATE_SCROLLING;
						downX = moveX;
						if (deltaX < 0) {
							if (getScrollX() > -50) {
								int toX = Math.max(deltaX, -50 - getScrollX());
								scrollBy(toX, 0);
							}
						} else if (deltaX > 0) {
							if (pageCount * pageWidth - getScrollX()
									- pageWidth + 50 > 0) {
								scrollBy(deltaX, 0);
							}
						}
					}
				}

			}
			break;
		case MotionEvent.ACTION_UP: {
			if (touchState == TOUCH_STATE_SCROLLING) {
				// Velocity is measured in px/s, capped at maxFlingVelocity. A positive value, with
				// the finger moving right or down, goes back one page, and a negative value goes
				// forward one page.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				if (horizontal) {
					int initialVelocityY = (int) velocityTracker
							.getYVelocity();
					if (initialVelocityY > SCROLL_DELTA_THRESHOLD
							&& currentPage > 0) {
						scrollToPage(currentPage - 1);
					} else if (initialVelocityY < -SCROLL_DELTA_THRESHOLD
							&& currentPage < pageCount - 1) {
						scrollToPage(currentPage + 1);
					} else {
						snapToPage();
					}
				} else {
					int initialVelocityX = (int) velocityTracker
							.getXVelocity();
					if (initialVelocityX > SCROLL_DELTA_THRESHOLD
							&& currentPage > 0) {
						scrollToPage(currentPage - 1);
					} else if (initialVelocityX < -SCROLL_DELTA_THRESHOLD
							&& currentPage < pageCount - 1) {
						scrollToPage(currentPage + 1);
					} else {
						snapToPage();
					}
				}
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			} else {
				// A release counts as a tap only when the item under the finger now is the same
				// item that was pressed at down.
				float eventX = event.getX();
				float eventY = event.getY();
				View pressedView = getChildForPosition(pressedPosition);
				View view = findViewAt((int) eventX, (int) eventY);
				if ((pressedView != null) && (pressedView.equals(view))) {
					if (pendingTap == null) {
						pendingTap = new PendingTap(this);
					}
					pendingTap.view = pressedView;
					pendingTap.position = pressedPosition;
					setSelection(pressedPosition);
					pendingTap.execute();

					if ((touchState == TOUCH_STATE_PRESSING)
							|| (touchState == TOUCH_STATE_CLICK)) {
						Handler handler = getHandler();
						if (handler != null) {
							// Removes whichever press runnable is still pending for the current
							// state before entering the click state.
							handler.removeCallbacks((touchState == TOUCH_STATE_PRESSING) ? pressRunnable
									: delayedPressRunnable);
						}

						pageChanging = TOUCH_STATE_REST;

						touchState = TOUCH_STATE_CLICK;

						// With tapDisabled set, the tap still fires but the background reset and
						// pressed-state feedback are skipped.
						if (!tapDisabled) {
							if (this.background != null) {
								Drawable current = background.getCurrent();
								if ((current != null)
										&& (current instanceof TransitionDrawable)) {
									((TransitionDrawable) current)
											.resetTransition();
								}

							}

							postDelayed(new PressedStateRunnable(this,
									pressedView), ViewConfiguration
									.getPressedStateDuration());
						}
						// stay in the click state and skip the reset below
						break;
					}
				} else if (getChildCount() > 0) {
					SlidingViewHolder pageContainer = (SlidingViewHolder) getChildAt(currentChildIndex);
					if ((pageContainer != null)
							&& ((pageContainer instanceof SlidingViewHolder))) {
						int childCount = pageContainer.getChildCount();
						if (childCount > 0) {
							for (int i = 0; i < childCount; i++) {
								pageContainer.getChildAt(i).setPressed(false);
								pageContainer.getChildAt(i)
										.setBackgroundDrawable(null);
							}
							updateSelectionRect(pageContainer.getChildAt(0));
							setSelection(0);
						}
					}
				}

			}
			// The reset is reached after scrolls, missed taps, and taps from states other than
			// pressing or click.
			touchState = TOUCH_STATE_REST;
			pressedPosition = -1;
			if (this.selectedPosition != -1) {
				setSelection(-1);
				selectionRect.setEmpty();
			}
			invalidate();
			Handler handler = getHandler();
			if (handler != null) {
				handler.removeCallbacks(this.delayedPressRunnable);
			}
			break;
		}
		}
		return true;
	}

	@Override
	public BaseAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The cast requires a BaseAdapter; any other Adapter throws ClassCastException.
		bindAdapter((BaseAdapter) adapter);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public int getPositionForView(View view) {
		// The offset comes from currentPage while the container comes from currentChildIndex. For
		// example, slot 3 on page 1 of a 4x4 grid gives 19, and a view not on that container gives
		// -1.
		int position = -1;
		int pageChild = currentChildIndex;
		int pagePosOffset = 0;
		if (currentPage > 0) {
			pagePosOffset = currentPage * (rows * columns);
		}

		ViewGroup pageContainer = (ViewGroup) getChildAt(pageChild);
		for (int i = 0; i < pageContainer.getChildCount(); i++) {
			View child = pageContainer.getChildAt(i);
			if (child.equals(view)) {
				position = i + pagePosOffset;
				break;
			}
		}
		return position;
	}

	public final void setVerticalOff() {
		horizontal = false;
	}
}
