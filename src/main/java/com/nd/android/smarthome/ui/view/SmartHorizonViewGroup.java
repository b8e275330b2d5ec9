/*
 * Builds its pages lazily in onLayout, starting at laidOutPages and going up to pageCount, which
 * updatePageCount derives from items, columns and rows. setItems and refreshPages reset that
 * progress and request layout, so a list or grid change takes effect only through those two calls.
 * onInterceptTouchEvent decides when a gesture belongs to this view, onTouchEvent drags with
 * scrollBy and then snaps with scrollToPage, and computeScroll plays the Scroller animation frame
 * by frame. Subclasses supply initViews, run from the constructor, and getItemView, asked for each
 * item index while pages are filled. The optional pageListener is told the page count and current
 * page.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.nd.android.smarthome.ui.lightbar.SmartCommonLightbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally paged grid. Each page is a SmartAlphaAwareGroupLayout child, one page wide, holding up to
 * columns * rows item views from getItemView. A fling or release snaps to a page through the
 * Scroller.
 */
public abstract class SmartHorizonViewGroup extends ViewGroup {

    /**
     * Scaled touch slop; movement beyond it on either axis turns a touch into a page scroll.
     */
    private int touchSlop;
    private float downX;
    private float downY;

    /**
     * Page layouts created so far, indexed by page number; onLayout reuses them and trims the list
     * when the page count shrinks.
     */
    private List pageLayouts;
    private ViewGroup.LayoutParams pageLayoutParams;

    private Scroller scroller;
    private int pageCount;
    /**
     * Page count from before refreshPages; onLayout compares it with pageCount to remove surplus
     * pages.
     */
    private int previousPageCount;

    private VelocityTracker velocityTracker;

    /**
     * REST while idle; SCROLLING once a drag passes the slop or a snap animation is still running
     * at touch down.
     */
    protected int touchState = TOUCH_STATE_REST;
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Move to next page when fling velocity exceeds this value (pixels/s).
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Set in onTouchEvent when one move step goes down by more than the slop while staying within
     * the slop horizontally.
     */
    protected boolean horizontalDrag = false;

    private int currentPage;
    public int columns = 1;
    private int rows = 1;
    private int rowTopOffset = 0;
    private int rowBottomOffset = 0;
    /**
     * Pages already filled with item views; onLayout starts from this index, so only new pages are
     * built unless it is reset to 0.
     */
    private int laidOutPages = 0;
    protected int cellWidth = 62;
    protected int rowHeight;
    protected int topOffset = 0;
    protected int cellPadding = 12;
    private int paddingLeft;
    private SmartCommonLightbar pageListener;

    private int pageWidth;
    public List items;

    public SmartHorizonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartHorizonViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Ceiling division of the item count by cells per page, e.g. 9 items on a 4 by 2 grid gives
     * 9/8 = 1 remainder 1, so 2 pages. An empty list still yields one page; a null list yields 0
     * and skips the listener.
     */
    private void updatePageCount() {
        if (items == null) {
            pageCount = 0;
        } else {
            int size = items.size();
            pageCount = size / (columns * rows);
            if (size % (columns * rows) > 0) {
                pageCount++;
            }
            if (pageCount == 0) {
                pageCount = 1;
            }
            if (pageListener != null) {
                pageListener.setPageCount(pageCount, currentPage);
            }
        }
    }

    /**
     * initViews runs during the superclass constructor, so subclass field initializers have not
     * run yet when it is called.
     */
    private void init(Context context) {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pageLayoutParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        pageLayouts = new ArrayList(5);

        initViews(context);

    }

    /**
     * 初始化views
     * 
     * @param context
     */
    protected abstract void initViews(Context context);

    public final void setPageListener(SmartCommonLightbar listener) {
        pageListener = listener;
    }

    /**
     * Discards every page and item view before taking the new list. data must not be null. An
     * empty list skips the layout request.
     */
    public final void setItems(List data) {
        laidOutPages = 0;
        previousPageCount = 0;
        pageLayouts.clear();
        removeAllViews();
        this.items = data;
        updatePageCount();
        if (data.size() != 0) {
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is animating, each draw pass applies its position and posts another
        // invalidate, so frames keep coming until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 获得一个子view
     * 
     * @param position
     */
    protected abstract View getItemView(int position);

    /**
     * Only the page count is recomputed; existing pages keep their old grid until refreshPages or
     * setItems rebuilds them.
     */
    public final void useFiveColumns() {
        columns = 5;
        updatePageCount();
    }

    /**
     * Clamps the page into 0 to getChildCount() - 1, so with no children it goes to page 0. The
     * animation takes 2 ms per pixel: moving from 0 to page 1 with width 480 gives delta 480 and
     * 960 ms. If the view already sits at that offset, neither currentPage nor the listener
     * changes.
     */
    public final void scrollToPage(int whichPage) {
        int delta;
        int maxWhichPage = getChildCount() - 1;
        whichPage = Math.max(0, Math.min(whichPage, maxWhichPage));
        if (getScrollX() != (whichPage * getWidth())) {
            delta = whichPage * getWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentPage = whichPage;
            if (pageListener != null) {
                pageListener.setCurrentPage(currentPage);
            }
            invalidate();
        }
    }

    // layout grid 2 rows 4 columns
    public final void useGridLayout() {
        columns = 4;
        rows = 2;
        updatePageCount();
    }

    /**
     * Existing page views are kept for reuse; the old count lets onLayout drop pages beyond the
     * new count.
     */
    public final void refreshPages() {
        previousPageCount = pageCount;
        updatePageCount();
        laidOutPages = 0;
        this.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int action = ev.getAction();
        // Once scrolling, every further move is intercepted without recomputing distances.
        if ((action != MotionEvent.ACTION_MOVE) || (touchState == TOUCH_STATE_REST)) {
            float x = ev.getX();
            float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    // A touch that lands while a snap is still animating is taken at once, so the
                    // user can catch the moving page.
                    touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int xDiff = (int) Math.abs(downX - x);
                    int yDiff = (int) Math.abs(downY - y);
                    if (xDiff > touchSlop || yDiff > touchSlop) {
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchState = TOUCH_STATE_REST;
                    break;
            }
            intercept = touchState != TOUCH_STATE_REST;
        } else {
            intercept = true;
        }

        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left, top;
        // Each page takes items from pageNo * columns * rows, e.g. on a 4 by 2 grid page 1 starts
        // at item 8.
        for (int pageNo = laidOutPages; pageNo < pageCount; pageNo++) {

            int c = columns;
            int totalItems = items.size();
            SmartAlphaAwareGroupLayout curPage;

            // A reused page is emptied and keeps its earlier frame; only new pages are positioned
            // here.
            if (pageNo < pageLayouts.size()) {
                curPage = (SmartAlphaAwareGroupLayout) pageLayouts.get(pageNo);
                curPage.removeAllViews();
            } else {
                // A new page sits one pageWidth to the right of the previous one and is tagged
                // with its page number.
                left = pageWidth * pageNo;
                curPage = new SmartAlphaAwareGroupLayout(getContext());
                curPage.layout(left, topOffset, left + pageWidth, getMeasuredHeight());
                curPage.setTag(Integer.valueOf(pageNo));
                addViewInLayout(curPage, getChildCount(), pageLayoutParams, true);
                pageLayouts.add(curPage);
            }

            int start = pageNo * c * rows;

            // Starting at half the padding leaves equal gaps on both sides of each cell.
            left = cellPadding / 2;// real canvas starting point
            top = 0;
            for (int currentRow = 0; currentRow < rows; currentRow++) {
                // The item bound ends the last page early, so it can be partly filled.
                for (int currentColumn = 0; (currentColumn < c) && (start < totalItems); currentColumn++) {

                    View item = getItemView(start);

                    // Each cell is cellWidth - cellPadding wide, e.g. cellWidth 120 and padding 12
                    // give an item from 6 to 114, the next one starting at 126.
                    item.layout(left, top + rowTopOffset, left + (cellWidth - cellPadding), top + rowHeight - rowBottomOffset);
                    curPage.addViewInLayout(item, curPage.getChildCount(), null, true);
                    left += cellWidth;

                    start++;
                }
                left = cellPadding / 2;// real canvas starting point
                top += rowHeight;
            }
            // Recorded per page, so the next layout pass skips pages already filled.
            laidOutPages = pageNo + 1;
        }

        // When refreshPages lowered the count, the surplus pages are removed from both the
        // children and pageLayouts, which relies on child index equalling page number, and the
        // view then snaps to the last remaining page.
        if ((previousPageCount - pageCount) > 0) {
            removeViews(pageCount, previousPageCount - pageCount);
            pageLayouts = pageLayouts.subList(0, pageCount);
            previousPageCount = pageCount;
            scrollToPage(pageCount - 1);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        pageWidth = getMeasuredWidth();
        paddingLeft = getPaddingLeft();
        int calcWidth = getMeasuredWidth() - paddingLeft - getPaddingRight();
        int calcHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - topOffset);

        // Content width split evenly: 480 pixels of content over 4 columns gives 120.
        cellWidth = calcWidth / columns;

        // Integer division makes this true for cells below 36 pixels wide; e.g. 120/3 = 40 keeps
        // the padding at 12.
        if (cellWidth / 3 < 12) { // adjust padding according to screen
                                  // resolution
            cellPadding = 6;
        }

        rowHeight = calcHeight / rows;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained lazily at the first event and recycled on ACTION_UP, so each gesture gets a
        // fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running snap lets the drag continue from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // downX is replaced on every move, so each step scrolls only by the distance since
                // the previous event.
                int deltaX = (int) (downX - x);
                int deltaY = (int) (downY - y);

                if (Math.abs(deltaX) < touchSlop && deltaY < 0 && Math.abs(deltaY) > touchSlop) {
                    horizontalDrag = true;
                }

                downX = x;
                downY = y;

                scrollBy(deltaX, 0);

                break;
            case MotionEvent.ACTION_UP:

                final VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();

                // Positive velocity means the finger moved right, which reveals the previous page;
                // the 600 px/s threshold applies in both directions.
                if (velocityX > SNAP_VELOCITY && currentPage > 0) {
                    // Fling hard enough to move left.
                    // Don't fling across more than one page at a time.
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentPage < (getChildCount() - 1)) {
                    // Fling hard enough to move right
                    // Don't fling across more than one page at a time.
                    scrollToPage(currentPage + 1);
                } else {
                    // Snaps to the nearest page: with width 480, scrollX 700 gives (700 + 240) /
                    // 480 = 1, while 760 gives 2.
                    int width = getWidth();
                    scrollToPage((getScrollX() + (width / 2)) / width);
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                touchState = TOUCH_STATE_REST;

                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;

        }

        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }
}
