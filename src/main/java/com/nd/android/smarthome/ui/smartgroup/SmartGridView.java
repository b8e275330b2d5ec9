/*
 * Pages a grid of items across child page layouts. It scrolls horizontally when
 * AppEnvironment.launchMode is 0 and vertically otherwise. Subclasses build the pages in
 * populatePages, which runs on every layout, and each page's tag is matched against its page
 * number. Touch goes first to onInterceptTouchEvent, which takes over once movement passes the
 * touch slop, then to onTouchEvent, which drags the scroll offset and posts press runnables. On
 * release handleReleaseAction flings or snaps to a page, or treats the gesture as a click.
 * scrollToPage starts the Scroller, and computeScroll steps it and, once it ends, sets
 * currentChildIndex and clears the drawing caches turned on while dragging.
 */
package com.nd.android.smarthome.ui.smartgroup;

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

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.smartdrag.DragController;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.smarthome.utils.ScreenInfo;

public abstract class SmartGridView extends AdapterView {
	private int iconTopOffset = 16;
	/**
	 * Touch phase: 0 idle, TOUCH while the content is being dragged, TOUCH_PENDING after a down
	 * with no scroll running, CHECKED once a release has been taken as a click.
	 */
	int touchState = 0;
	protected Scroller scroller;
	protected int pageWidth;
	protected int pageCount;
	// 当前页左边偏移量
	protected int baseOffset;
	protected int currentPage;
	// 图标左右间隔
	protected int iconSpacing;
	// 每一列的宽度
	protected int cellWidth;
	
	protected float interceptDownX;
	protected float interceptDownY;
	
	protected int columnCount = 4;
	
	public int rowCount = 2;
	private int selectedPosition = -1;
	protected BaseAdapter adapter;
	private Rect childRect = new Rect();
	private int pageIndex = 0;
	/**
	 * Page a started scroll is heading for; computeScroll resets it to -1 when the Scroller
	 * finishes, and scrollLeft and scrollRight step from it while a scroll is still running.
	 */
	protected int pendingPage = -1;
	/**
	 * 1 while a page change is animating, 0 otherwise; onScrollChanged only tracks the page under
	 * the centre while it is 1.
	 */
	protected int scrollState = 0;
	protected DragController dragController;
	Drawable selectorDrawable;
	private int maxFlingVelocity;
	private int touchSlop;
	private float touchDownX;
	private float touchDownY;
	protected boolean dataChanged;
	private VelocityTracker velocityTracker;
	/**
	 * Pixels subtracted from the touch Y before the down hit test in onTouchEvent.
	 */
	private int clickOffset;

	
	private final int CHECKED = 4;
	private final int UNKNOWN = -1;
	private final int TOUCH = 1;
	private final int TOUCH_PENDING = 3;
	LongPressChecker emptyPressTask;
	GridItemClickRunnable itemPressTask;
	private Runnable childPressTask;
	final int HORIZONTAL = 2;
	private final int VERTICAL = 1;
	/**
	 * Fixed on the first move past the slop and kept until up or cancel, so a gesture cannot
	 * switch between paging and vertical handling.
	 */
	private int scrollDirection = UNKNOWN;
	int pressedPosition;
	private int pageHeight;
	private int lastScrollPage;

	/**
	 * Index among this view's children of the page whose tag equals currentPage; the hit tests,
	 * item lookups and cache handling read this page.
	 */
	private int currentChildIndex = 0;

	public SmartGridView(Context context) {
		super(context);
		init(context);
	}

	public SmartGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmartGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 找到当前页中包含该坐标的可见子视图
	 */
	private View getChildAtPoint(int x, int y){
		
		// Only the current page is searched, in child order, and the first visible child whose hit
		// rect holds the point is returned.
		if(getChildCount() > 0){
			
			final Rect childRect = new Rect();
			
			ViewGroup curOpenView = (ViewGroup) getChildAt(currentChildIndex);
			
			if(curOpenView == null){
				return null;
			}
			
			for(int i = 0; i < curOpenView.getChildCount(); i++){
				
				final View child = curOpenView.getChildAt(i);
				
				if(child.getVisibility() != View.VISIBLE){
					continue;
				}
				
				child.getHitRect(childRect);
				
				if(childRect.contains(x, y)){
					return child;
				}
				
			}
		}
		
		return null;
	}

	private void init(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		scroller = new Scroller(getContext());
		// Marks the new Scroller finished so the first scrollToPage call, which only acts when
		// isFinished is true, is not ignored.
		scroller.forceFinished(true);
		
		clickOffset = context.getResources().getDimensionPixelSize(R.dimen.icon_click_offset);
	}

	/**
	 * Stores the child's bounds, moved down by iconTopOffset and by the current scroll, in
	 * childRect for the selector, then refreshes the drawable state.
	 */
	void updateHitRect(View child) {
		childRect.set(child.getLeft(), child.getTop() + iconTopOffset,
				child.getRight(), child.getBottom() + iconTopOffset);
		childRect.set(childRect.left, childRect.top, childRect.right,
				childRect.bottom);
		childRect.set(childRect.left + getScrollX(),
				childRect.top + getScrollY(), childRect.right + getScrollX(),
				childRect.bottom + getScrollY());
		
		refreshDrawableState();
	}

	/**
	 * Clamps the target to 0..pageCount-1 and scrolls only if no animation is running; calls made
	 * mid-scroll are dropped. Duration is 200 ms when the page stays the same and 1 ms when it
	 * changes, plus 600 ms if the view sits more than a quarter page from the target. For example,
	 * a 480 px page at scrollX 700 snapping to page 1 is 220 px away, more than 120, so the
	 * duration is 800 ms. In vertical mode an immediate scroll runs as a zero-length Scroller
	 * animation rather than a direct scrollTo.
	 */
	protected void scrollToPage(int whichPage, boolean immediately) {
		if (scroller.isFinished()) {
			int page = Math.max(0, Math.min(whichPage, pageCount - 1));
			boolean scrolling = false;
			scrolling = page != currentPage;

			pendingPage = page;

			int change = Math.abs(page - currentPage);
			currentPage = page;
			pageIndex = page;
			
			int duration = 200;
			if (scrolling) {
				scrollState = 1;
			}
			View v = getFocusedChild();
			if (v != null && scrolling && v == getChildAt(currentChildIndex)) {
				v.clearFocus();
			}
			
			if (change == 0) {
				duration = 200;
			} else {
				duration = 1;
			}

			int scrollOffset = AppEnvironment.launchMode == 0 ? getScrollX() - pageIndex * pageWidth
					: getScrollY() - pageIndex * pageHeight;
			int pageSize = AppEnvironment.launchMode == 0 ? pageWidth : pageHeight;
			if (Math.abs(scrollOffset) > pageSize / 4) {
				duration += 600;
			}

			if (AppEnvironment.launchMode == 0) {
				int destX = page * pageWidth;
				int delta = destX - getScrollX();
				if (immediately) {
					scrollTo(destX, 0);
				} else {
					scroller.startScroll(getScrollX(), 0, delta, 0, duration);
				}
			} else {
				int destY = page * pageHeight;
				int delta = destY - getScrollY();

				if (immediately) {
					scroller.startScroll(0, getScrollY(), 0, delta, 0);
				} else {
					scroller.startScroll(0, getScrollY(), 0, delta, duration);
				}
			}
			invalidate();
		}
	}

	public final void setSelectorDrawable(Drawable drawable) {
		if (selectorDrawable != null) {
			selectorDrawable.setCallback(null);
			unscheduleDrawable(selectorDrawable);
		}
		this.selectorDrawable = drawable;
		final Rect padding = new Rect();
		drawable.getPadding(padding);
		drawable.setCallback(this);
		drawable.setState(getDrawableState());
	}

	public final void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	protected boolean isDragHandled(float x, float y) {
		return false;
	}

	public int getItemCount() {
		return currentPage;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves to its current position and invalidates again.
		// When it stops with a page pending, the child whose tag equals currentPage becomes
		// currentChildIndex.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (pendingPage != -1) {
			pendingPage = -1;
			scrollState = 0;
			for(int i = 0; i < getChildCount(); i++){
				Object tag = getChildAt(i).getTag();
				if(tag.equals(currentPage)){
					currentChildIndex = i;
					break;
				}
			}
			clearChildrenCache();
		}
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	protected abstract void populatePages();

	public final void snapToPage(int whichPage) {
		scrollToPage(whichPage, false);
	}

	/**
	 * Converts a grid-wide index into an index inside the current page by subtracting the items on
	 * earlier pages. For example, with 4 columns and 2 rows on page 2, index 18 maps to child 18 -
	 * 16 = 2. Returns null unless the current child is a SmartAlphaAwareGroupLayout.
	 */
	public final View getItemView(int index) {
		int currentChildIndex = this.currentChildIndex;
		int position = index;
		
		if (currentPage > 0) {
			position = index - ((currentPage)
					* (columnCount * rowCount));
		}
		
		ViewGroup currentPageView = (ViewGroup) getChildAt(currentChildIndex);
		if(currentPageView!=null && currentPageView instanceof SmartAlphaAwareGroupLayout){
			return currentPageView.getChildAt(position);
		}else{
			return null;
		}
	}

	@Override
	public int getPositionForView(View view) {
		int currentPosition = currentChildIndex;
		int position = 0;
		if (currentPage > 0) {
			position += currentPage * (columnCount * rowCount);
		}
		ViewGroup tempView = (ViewGroup) getChildAt(currentPosition);
		for(int i=0;i<tempView.getChildCount();i++){
			if (tempView.getChildAt(i).equals(view)) {
				return i+position;
			}
		}
		return -1;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * When idle, steps back from currentPage; mid-scroll it stops the animation and steps back
	 * from pendingPage, so quick repeated calls build on each other.
	 */
	public void scrollLeft() {
		if (scroller.isFinished()) {
			if (currentPage > 0) {
				scrollToPage(currentPage - 1, false);
			}
		} else if (pendingPage > 0) {
			scroller.forceFinished(true);
			scrollToPage(pendingPage - 1, false);
		}
	}

	public void scrollRight() {
		if (scroller.isFinished()) {
			// The upper bound here is the child count, not pageCount.
			if (currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1, false);
			}
		} else if (pendingPage < getChildCount() - 1) {
			scroller.forceFinished(true);
			scrollToPage(pendingPage + 1, false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		boolean moveNoCross = false;
		// Once a drag has been claimed, every later move goes straight to onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_MOVE && touchState != 0) {
			return true;
		} else {
			final float x = event.getX();
			final float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				touchDownY = y;
				interceptDownX = x;
				interceptDownY = y;
				touchState = 0;
				// A down that lands during a running scroll is taken at once, so the finger can
				// catch the moving pages.
				if (!scroller.isFinished()) {
					touchState = TOUCH;
				}
				SettingsPrefs.getInstance().resolveSpecialEffect();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				clearChildrenCache();
				touchState = 0;
				if (dragController != null) {
					dragController.dragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moveNoCross = (int) Math.abs(x - touchDownX) > touchSlop;
				int yDiff = (int) Math.abs(y - touchDownY);
				boolean yMoved = yDiff > touchSlop;
				if (moveNoCross || yMoved) {
					if (moveNoCross) {
						// Scroll if the user moved far enough along the X axis
						// 滑动时可以就行缓冲
						final int currentPage = this.currentPage;
						// After the swap below, startIndex is currentPage - 1 and endIndex is
						// currentPage + 1, clipped to the existing children, so the current page
						// and its neighbours get drawing caches for the drag. On page 0 of 3 pages
						// that is children 0 and 1.
						int leftScreen = currentPage - 1;
						int rightScreen = currentPage + 1;
						Log.e("SmartGridView", "SmartGridView enableChildrenCache");

						if (leftScreen <= rightScreen) {
							final int temp = leftScreen;
							leftScreen = rightScreen;
							rightScreen = temp;
						}

						final int screenCount = getChildCount();
						// 缓冲左右的屏幕
						int startIndex = Math.max(rightScreen, 0);
						int endIndex = Math.min(leftScreen, screenCount - 1);
						for(int i=startIndex;i<=endIndex;i++){
							SmartAlphaAwareGroupLayout pageScreen = (SmartAlphaAwareGroupLayout) getChildAt(i);
							pageScreen
									.setChildrenDrawnWithCacheEnabled(true);
							pageScreen.setChildrenDrawingCacheEnabled(true);
						}
						touchState = TOUCH;
					}
				}
				break;
			}
			result = touchState != 0;
		}

		if (result) {
			return result;
		} else {
			return false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Pages are rebuilt on every layout pass, and dataChanged is cleared only after that.
		populatePages();
		requestFocus();
		setFocusable(true);
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// One page is the full measured size of this view, and all page arithmetic uses these
		// values.
		pageWidth = MeasureSpec.getSize(widthMeasureSpec);
		pageHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollState == 1) {
			int scrollViewWidth = pageWidth;
			// Rounds to the page under the horizontal centre; with a 480 px page, scrollX 250
			// gives (250 + 240) / 480 = 1.
			int whichScreen = (getScrollX() + scrollViewWidth / 2)
					/ scrollViewWidth;
			if (whichScreen != lastScrollPage) {
				lastScrollPage = whichScreen;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		final int action = event.getAction();
		
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			// Touching during a scroll stops it and treats the gesture as a drag; otherwise it may
			// still become a click.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				touchState = TOUCH;
			} else {
				touchState = TOUCH_PENDING;
			}
			
			// Over an item, childPressTask runs after 125 ms and the pressed item's grid position
			// is recorded; on empty space emptyPressTask runs after 500 ms with pressedPosition
			// set to -1.
			View child = getChildAtPoint((int) x, (int) y - clickOffset);
			
			if (child != null) {
				
				if(childPressTask == null){
					childPressTask = new LongPressRunnable(this);
				}
				
				postDelayed(childPressTask,
						125);
				
				pressedPosition = getPositionForView(child);

			} else{
				if(emptyPressTask == null){
					emptyPressTask = new LongPressChecker(this);
				}
				pressedPosition = UNKNOWN;
				emptyPressTask.saveAttachCount();
				postDelayed(emptyPressTask, 500);
			}

			touchDownX = x;
			touchDownY = y;
			break;
		case MotionEvent.ACTION_UP:
			
			boolean needReleaseTouch = true;
			
			// A vertical gesture is first offered to isDragHandled; if that returns true, the
			// release handling below is skipped.
			if (scrollDirection == VERTICAL) {
				needReleaseTouch = !isDragHandled(x, y);
			}
			
			if (needReleaseTouch) {
				
				// A release taken as a click keeps the touch state and pending runnables, so the
				// reset below is skipped.
				if (handleReleaseAction(x, y)) {
					scrollDirection = UNKNOWN;
					break;
				}
				
			}
			
			touchState = 0;
			pressedPosition = -1;
			
			if (selectedPosition != -1) {
				setSelection(-1);
				childRect.setEmpty();
			}
			invalidate();
			Handler handler = getHandler();

			if (handler != null) {
				handler.removeCallbacks(emptyPressTask);
			}
			scrollDirection = UNKNOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH || touchState == TOUCH_PENDING) {
				if (AppEnvironment.launchMode == 0) {
					// Deltas are previous minus current, so a positive deltaX means the finger
					// moved left and content scrolls right.
					int deltaX = (int) (touchDownX - x); 
					int deltaY = (int) (touchDownY - y); 
					
					boolean moved = Math.abs(deltaX) > touchSlop;
					boolean yMoved = Math.abs(deltaY) > touchSlop;
					if (moved || yMoved) {
						if (scrollDirection == UNKNOWN) {
							if (moved) {
								scrollDirection = HORIZONTAL;
							} else {
								scrollDirection = VERTICAL;
							}
						}
					}
					if (scrollDirection == HORIZONTAL) {
						if (Math.abs(deltaX) > touchSlop || touchState == TOUCH) {
							touchState = TOUCH;
							// Resetting the anchor each move makes deltaX the step since the last
							// event rather than since the down.
							touchDownX = x;

							// Leftward drags may overshoot page 0 by at most half a page. With a
							// 480 px page at scrollX -200 and deltaX -100, the move is clipped to
							// max(-100, -240 + 200) = -40, stopping at -240. Rightward drags
							// continue only while more than half a page of content is left past
							// the current scroll.
							if ((deltaX < 0) && (getScrollX() > (-pageWidth/2))) {
								scrollBy(Math.max(deltaX, -pageWidth/2 - getScrollX()), 0);
							} else if ((deltaX > 0)&&(pageCount * pageWidth - getScrollX() - pageWidth/2 > 0)){
								scrollBy(deltaX, 0);
							}
							final Handler viewHandler = getHandler();
							if (viewHandler != null) {
								viewHandler.removeCallbacks(emptyPressTask);
							}
						}
					}

					if (Math.abs(deltaY) > touchSlop || touchState == TOUCH) {
						touchState = TOUCH;
					}
				} else {
					// Vertical mode works the same way but allows at most 50 px of overscroll
					// above the top; a horizontal move only flags the gesture as a drag.
					int deltaY = (int) (touchDownY - y);
					if (Math.abs(deltaY) > touchSlop || touchState == TOUCH) {
						touchState = TOUCH;
						touchDownY = y;

						if ((deltaY < 0) && (getScrollY() > -50)) {
							scrollBy(0, Math.max(deltaY, -50 - getScrollY()));
						} else if ((deltaY > 0)&&(pageCount * pageHeight - getScrollY() - pageHeight + 50 > 0)){
							scrollBy(0, deltaY);
						}
					}
					
					
					int deltaX = (int) (touchDownX - x);

					boolean moved = Math.abs(deltaX) > touchSlop;
					if (moved) {
						touchState = TOUCH;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL: {
			touchState = 0;
			removeCallbacks(emptyPressTask);
			scrollDirection = UNKNOWN;
			break;
		}
		}
		return true;
	}
	
	/**
	 * 相应释放事件
	 * @return 是否已作为点击处理
	 */
	private boolean handleReleaseAction(float x, float y) {
		
		boolean result = false;
		
		if (touchState == TOUCH) {
			// Velocity is in pixels per second, capped at the system maximum. Positive speeds
			// above 600 go to the previous page and negative speeds below -600 to the next. Slower
			// releases snap to the nearest page: with a 480 px page at scrollX 700, (700 + 240) /
			// 480 = 1.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

			int velocity = 0;
			if (AppEnvironment.launchMode == 0) {
				velocity = (int) velocityTracker.getXVelocity();
			} else {
				velocity = (int) velocityTracker.getYVelocity();
			}
			if (velocity > 600 && currentPage > 0) {
				// Fling hard enough to move left
				scrollToPage(currentPage - 1, false);
			} else {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				if (AppEnvironment.launchMode == 0) {
					velocity = (int) velocityTracker.getXVelocity();
				} else {
					velocity = (int) velocityTracker.getYVelocity();
				}
				if (velocity < -600 && currentPage < pageCount - 1) {
					// Fling hard enough to move right
					scrollToPage(currentPage + 1, false);
				} else if (AppEnvironment.launchMode == 0) {
					int pageNumber = (getScrollX() + pageWidth / 2) / pageWidth;
					scrollToPage(pageNumber, false);
				} else {
					int pageNumber = (getScrollY() + pageHeight / 2) / pageHeight;
					scrollToPage(pageNumber, false);
				}
			}

			// The tracker is recycled only on this drag path; onTouchEvent obtains a new one on
			// the next event.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			// A drag release always reports false, so onTouchEvent then resets the touch state.
			return result;
		}
		
		View view = getItemView(pressedPosition);
		
		// A click needs the release to fall on the same item that was pressed at down time.
		if (view!=null&&view.equals(getChildAtPoint((int) x, (int) y))) {
			
			if (itemPressTask == null) {
				itemPressTask = new GridItemClickRunnable(this);
			}
			
			itemPressTask.anchorView = view;
			itemPressTask.position = pressedPosition;
			itemPressTask.saveAttachCount();
			
			if (touchState == TOUCH_PENDING || touchState == CHECKED) {
				Handler handler = getHandler();
				if (handler != null) {
					// TOUCH_PENDING cancels the item long-press task, and CHECKED cancels the
					// empty-area task.
					handler.removeCallbacks(((touchState == TOUCH_PENDING) ? childPressTask
							: emptyPressTask));
				}
				scrollState = 0;
				touchState = CHECKED;
				// While a data change is waiting for the next layout, no pressed-state reset is
				// posted, but the release still counts as a click.
				if (!dataChanged) {
					if (selectorDrawable != null) {
						Drawable drawable = selectorDrawable.getCurrent();
						if (drawable != null
								&& drawable instanceof TransitionDrawable) {
							((TransitionDrawable) drawable).resetTransition();
						}
					}
					postDelayed(new PressedResetRunnable(this, view), 145);
				}
				result = true;
			}
		} else {
			// When the release is not on the pressed item, every item on the page loses its
			// pressed state and the selection moves to the first item.
			if (getChildCount() > 0) {

				SmartAlphaAwareGroupLayout curOpenView = (SmartAlphaAwareGroupLayout) getChildAt(currentChildIndex);
				if (curOpenView != null && curOpenView instanceof SmartAlphaAwareGroupLayout) {
					int count = curOpenView.getChildCount();
					if (count > 0) {
						for (int j = 0; j < count; j++) {
							View child = curOpenView.getChildAt(j);
							child.setPressed(false);
						}
						view = curOpenView.getChildAt(0);
						updateHitRect(view);
						setSelection(0);
					}
				}
			}
		}
		
		return result;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	/**
	 * Starts from baseOffset and subtracts a spacing share that depends on the second value of the
	 * screen's small size: all of iconSpacing for 800 or 1280, half for 960 or 480, nothing
	 * otherwise.
	 */
	public final int getCenterOffset() {
		int offset = this.baseOffset;
		int[] smallSize = ScreenInfo.getInstance().getSmallSize();
//		信息不全不作平移
		if (smallSize != null && smallSize.length > 1) {
			int height = smallSize[1];
			if (height == 800) {
				offset -= this.iconSpacing;
			} else if (height == 960 || height == 480) {
				offset -= this.iconSpacing / 2;
			} else if (height == 1280) {
				offset -= this.iconSpacing;
			}
		}
		return offset;
	}

	public final int getTargetPage() {
		return pageIndex;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The passed adapter is not stored here. The call only sets dataChanged, which holds off
		// the click pressed-state reset until onLayout has run populatePages.
		dataChanged = true;
	}

	@Override
	public void setSelection(int position) {
		selectedPosition = position;
		invalidate();
	}

	public final int getNumColumns() {
		return columnCount;
	}
	
	/**
	 * Only turns off drawn-with-cache on page layouts; the drawing-cache flag set while dragging
	 * is left as it is.
	 */
	final void clearChildrenCache() {
		
		Log.e("SmartGridView", "SmartGridView clearChildrenCache");
		
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			if(layout instanceof SmartAlphaAwareGroupLayout){
				((SmartAlphaAwareGroupLayout) layout).setChildrenDrawnWithCacheEnabled(false);
			}
		}
		
	}
	
	final int getAttachCount() {
		return getWindowAttachCount();
	}

	public final int getPageOffset(){
		// Distance in pixels between the target page's left edge and the current scroll; positive
		// while the view is still left of the target.
		return pageIndex * pageWidth - getScrollX();
	}
}
