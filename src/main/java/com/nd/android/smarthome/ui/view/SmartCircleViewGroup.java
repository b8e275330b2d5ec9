/*
 * Shows items as pages of rows × columns cells and scrolls between pages in a loop. setItems
 * resets the state and requests a layout, onMeasure derives the cell size, and onLayout creates
 * one SmartAlphaAwareGroupLayout per page, filled through the subclass's createItemView. A swipe
 * sets animating and calls scrollToScreen. When that scroll reaches its end, computeScroll moves a
 * page from one end of the row to the other, so scrolling never runs out. leftEdge, rightEdge,
 * currentPage, pageAppended and pageInitialized carry that wrap position between calls.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.nd.android.smarthome.ui.lightbar.SmartCommonLightbar;

import java.util.ArrayList;
import java.util.List;

public abstract class SmartCircleViewGroup extends ViewGroup {
	private boolean pageAppended;
	private Interpolator interpolator;
	private int scrollDirection;
	private Scroller scroller;
	private boolean pageInitialized;
	/**
	 * x of the leftmost page's left side, where a page is placed when scrolling backward.
	 */
	private int rightEdge;
	/**
	 * x just past the rightmost page, where a page is placed when scrolling forward.
	 */
	private int leftEdge;
	private int pageCount;
	private ViewGroup.LayoutParams childLayoutParams;
	private boolean layoutPending;
	/**
	 * One page layout per page, in index order; onLayout reuses existing entries and appends new
	 * ones.
	 */
	private List pageLayouts;
	private int attachedPageCount;
	protected List items;
	/**
	 * Page that computeScroll moves at the next wrap, adjusted together with pageAppended.
	 */
	private int currentPage;
	private int cellWidth;
	private int rowHeight;
	private SmartCommonLightbar indicator;
	private int currentScreen;
	private int laidOutPages;
	private int touchState;
	private int pageWidth;
	private VelocityTracker velocityTracker;
	private float lastTouchX;
	private int touchSlop;
	private boolean animating;
	private int columns;
	private int rows;
	private int cellPadding;
	private int topOffset;
	private int bottomInset;
	private int cellTop;
	private int paddingLeft;
	private int settleCounter;

	public SmartCircleViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.currentPage = 0;
		this.laidOutPages = 0;
		this.touchState = 0;
		this.columns = 1;
		this.rows = 1;
		this.cellWidth = 62;
		this.topOffset = 0;
		this.cellTop = 0;
		this.bottomInset = 0;
		this.cellPadding = 12;

		initScroller(context);
	}

	public SmartCircleViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.currentPage = 0;
		this.laidOutPages = 0;
		this.touchState = 0;
		this.columns = 1;
		this.rows = 1;
		this.cellWidth = 62;
		this.topOffset = 0;
		this.cellTop = 0;
		this.bottomInset = 0;
		this.cellPadding = 12;

		initScroller(context);
	}

	private void advancePage(boolean direction) {
		int newPage = currentPage;
		if (direction)
			newPage++;
		else
			newPage--;
		// Wraps around: with 3 pages, stepping forward from 2 gives 0 and stepping back from 0
		// gives 2.
		if (newPage >= pageCount)
			currentPage = 0;
		else if (newPage < 0)
			currentPage = pageCount - 1;
		else
			currentPage = newPage;
	}

	protected abstract View createItemView(int position);

	private void updatePageCount() {
		if (items == null) {
			pageCount = 0;
		} else {

			int count = items.size();
			// Rounds up to whole pages: 12 items at 5 columns and 1 row give 12 / 5 = 2, plus one
			// for the remainder, so 3. An empty list still gets one page; a null list gets zero,
			// and the indicator is not told.
			pageCount = count / (columns * rows);
			if (count % (columns * rows) > 0)
				pageCount++;
			if (pageCount == 0)
				pageCount = 1;
			if (indicator != null)
				indicator.setPageCount(pageCount, currentScreen);
		}
	}

	public final void useFiveColumns() {
		columns = 5;
		// Only recounts the pages; existing pages keep their old layout until setItems rebuilds
		// them.
		updatePageCount();
	}

	private void scrollToScreen(int whichScreen) {
		Log.i("SmartCircleViewGroup", "mCurScreen" + currentScreen);
		// The direction changes only when the target differs from currentScreen. No clamp is
		// applied, so targets such as -1 or one past the last page are allowed.
		if (whichScreen > this.currentScreen) {
			scrollDirection = 1;
		} else if (whichScreen < this.currentScreen) {
			scrollDirection = -1;
		}
		View currentFocus = getFocusedChild();

		if (currentFocus != null) {
			currentFocus.clearFocus();
		}

		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			int duration = Math.abs(delta) * 2;
			// The duration is 2 ms per pixel, capped at 300 ms, so a 480-pixel screen scrolls in
			// 300 ms instead of 960.
			if (duration > 300)
				duration = 300;
			scroller.startScroll(getScrollX(), 0, delta, 0, duration);
			currentScreen = whichScreen;

			if (indicator != null) {
				indicator.setCurrentPage(currentScreen);
			}
			invalidate();
		}
	}

	private void initScroller(Context context) {
		interpolator = new AccelerateDecelerateInterpolator();
		scroller = new Scroller(context, interpolator);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		childLayoutParams = new ViewGroup.LayoutParams(-1, -1);
		pageLayouts = new ArrayList(5);

		// initConfig runs inside the constructor, before any subclass field initializers have run.
		initConfig(context);
	}

	protected abstract void initConfig(Context context);

	public final void setItems(List items) {
		// All pages are discarded, so the next onLayout rebuilds every page from the new list.
		laidOutPages = 0;
		pageLayouts.clear();
		removeAllViews();
		currentPage = 0;
		pageInitialized = false;
		pageAppended = false;
		leftEdge = 0;
		rightEdge = 0;
		this.items = items;
		updatePageCount();
		// Views are removed before the empty check, so an empty list leaves only one empty page.
		if (items.size() == 0)
			return;
		requestLayout();
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The page move happens only once per scroll, on the frame where an animated scroll
			// reaches its final x.
			if ((animating) && (scroller.getCurrX() == scroller.getFinalX())) {
				if (scrollDirection == 1) {
					// On the first forward wrap, currentPage becomes -1 + 1 = 0, the leftmost
					// page. After a backward wrap pageAppended is false, so the +1 steps from the
					// new rightmost page to the leftmost one.
					if (!pageInitialized) {
						currentPage = -1;
						pageInitialized = true;
					}
					if (!pageAppended) {
						currentPage += 1;
						if (currentPage >= pageCount) {
							currentPage = 0;
						}
					}
					pageAppended = true;
					// Example with three 480-pixel pages at 0, 480 and 960: leftEdge is 1440 and
					// rightEdge 0, so page 0 moves to 1440–1920. The edges become 1920 and 480,
					// and currentPage advances to 1, the new leftmost page.
					getChildAt(currentPage).layout(leftEdge, topOffset, leftEdge
							+ pageWidth, getMeasuredHeight());
					leftEdge += pageWidth;
					rightEdge += pageWidth;
					advancePage(true);
				} else if (scrollDirection == -1) {
					if (!pageInitialized) {
						// Backward wraps first start from the last child, the rightmost page. A
						// reversal after forward wraps steps currentPage back one to reach that
						// page.
						currentPage = (getChildCount() - 1);
						pageInitialized = true;
					}
					if (pageAppended) {
						currentPage -= 1;
						if (currentPage < 0) {
							currentPage = (pageCount - 1);
						}
					}
					pageAppended = false;
					getChildAt(currentPage).layout(rightEdge - pageWidth, topOffset,
							rightEdge, getMeasuredHeight());
					leftEdge -= pageWidth;
					rightEdge -= pageWidth;
					advancePage(false);
				}
				// With this state cleared, the next page move needs another animated swipe.
				scrollDirection = 0;
				animating = false;
				settleCounter = 0;
			}
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (animating) {
			// While a swipe animates, touches are swallowed. The second intercepted event clears
			// animating, and if that happens before the scroll ends, computeScroll skips the page
			// move for that scroll.
			settleCounter += 1;
			if (settleCounter >= 2) {
				settleCounter = 0;
				animating = false;
			}
			if (animating)
				return true;
		}

		int action = event.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0))
			return true;

		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			// A touch that lands during a running scroll is claimed at once.
			touchState = (scroller.isFinished() ? 0 : 1);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) Math.abs(lastTouchX - x);
			if (deltaX > touchSlop)
				touchState = 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		}
		return touchState != 0;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Builds pages from laidOutPages onward, so a later pass with no new pages adds nothing.
		// Page i holds items from i × rows × columns, so page 2 of a 5 × 1 grid starts at item 10.
		for (int i = laidOutPages; i < pageCount; i++) {
			int pageItemCount = 0;

			int pageViewLeftIndex = 0;

			int lastPageViewIndex = 0;
			int colIndex = 0;
			int count = items.size();
			SmartAlphaAwareGroupLayout pageLayout = null;
			if (i < pageLayouts.size()) {
				pageLayout = (SmartAlphaAwareGroupLayout) pageLayouts.get(i);
				pageLayout.removeAllViews();
			} else {
				// New pages sit side by side at i × pageWidth, and leftEdge grows to the end of
				// the last one.
				pageViewLeftIndex = i * pageWidth;
				pageLayout = new SmartAlphaAwareGroupLayout(getContext());
				pageLayout.layout(pageViewLeftIndex, topOffset, pageViewLeftIndex
						+ pageWidth, getMeasuredHeight());
				pageLayout.setTag(Integer.valueOf(i));
				addViewInLayout(pageLayout, getChildCount(), childLayoutParams,
						true);
				pageLayouts.add(pageLayout);
				if (leftEdge < pageViewLeftIndex + pageWidth)
					leftEdge = (pageViewLeftIndex + pageWidth);
			}
			pageItemCount = rows * columns * i;

			// Cells start half the padding in from the left and step by cellWidth, each cellWidth
			// − cellPadding wide. With cellWidth 96 and padding 12, the first two cells span 6–90
			// and 102–186.
			lastPageViewIndex = cellPadding / 2;

			colIndex = 0;
			for (int row = 0; row < rows; row++) {
				for (int col = 0; (col < columns) && (pageItemCount < count); col++, pageItemCount++) {
					View v = createItemView(pageItemCount);
					// cellTop raises the top of each cell but not its bottom, so it shortens the
					// cell instead of moving it down.
					v.layout(lastPageViewIndex, cellTop + colIndex,
							lastPageViewIndex + cellWidth - cellPadding,
							colIndex + rowHeight - bottomInset);
					// Items are added with plain addViewInLayout, so SmartAlphaAwareGroupLayout
					// does not track them for alpha.
					pageLayout.addViewInLayout(v,
							pageLayout.getChildCount(), null, true);

					lastPageViewIndex += cellWidth;
				}
				lastPageViewIndex = cellPadding / 2;
				colIndex += rowHeight;
			}
			layoutPending = true;
			laidOutPages = (i + 1);
		}
		if ((!layoutPending) && (attachedPageCount - pageCount > 0)) {
			removeViews(pageCount, attachedPageCount - pageCount);
			pageLayouts = pageLayouts.subList(0, pageCount);
			attachedPageCount = pageCount;
			scrollToScreen(pageCount - 1);
		} else if (layoutPending) {
			layoutPending = false;
			// Once new pages exist, the view opens on screen 1 when there are two or more pages,
			// leaving page 0 to its left, and on screen 0 otherwise. animating is not set here, so
			// no wrap follows.
			int whichScreen = 1 > getChildCount() - 1 ? 0
					: 1;
			currentScreen = whichScreen;
			scrollToScreen(whichScreen);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		pageWidth = getMeasuredWidth();
		paddingLeft = getPaddingLeft();
		int w = getMeasuredWidth() - paddingLeft - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
				- topOffset;

		// cellWidth and rowHeight split the padded size evenly. The padding drops from 12 to 6
		// when cellWidth is below 36 (320 / 5 = 64 keeps 12), and it is never raised again.
		cellWidth = (w / columns);
		if (cellWidth / 3 < 12)
			cellPadding = 6;
		rowHeight = (h / rows);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Events that arrive during an animated swipe are consumed but ignored.
		if (!animating) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			int action = event.getAction();
			float x = event.getX();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_UP:
				VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				// A fling faster than 600 px/s moves one screen: back when the finger moves right,
				// forward when it moves left.
				if (velocityX > 600) {
					animating = true;
					scrollToScreen(currentScreen - 1);
				} else if (velocityX < -600) {
					animating = true;
					scrollToScreen(currentScreen + 1);
				} else {
					int screenWidth = getWidth();
					int halfScreenWidth = screenWidth / 2;
					// Without a fling, the page changes only past half a screen: width 480,
					// currentScreen 1 and scrollX 760 give offsetX 280 > 240, so the target is
					// screen 2.
					int offsetX = getScrollX() - screenWidth * currentScreen;
					int newPage = currentScreen;
					if (offsetX > halfScreenWidth)
						newPage = currentScreen + 1;
					else if (offsetX < -halfScreenWidth)
						newPage = currentScreen - 1;
					// animating is set only when the page changes, so a drag that snaps back never
					// triggers a wrap.
					if (newPage != currentScreen)
						animating = true;
					scrollToScreen(newPage);
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				touchState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;
				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
			}

		}

		// Always consumed, so after ACTION_DOWN the rest of the gesture comes here.
		return true;
	}
}
