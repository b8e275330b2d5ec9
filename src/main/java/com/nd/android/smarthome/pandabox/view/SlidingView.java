/*
 * Provides an AdapterView base that lays out adapter items as pages of rowCount x columnCount
 * cells and animates between pages with a Scroller, horizontally unless vertical is set.
 * Subclasses build the pages through layoutPages, refreshPages and bindAdapter. Each direct child
 * is a page container whose tag is its page number, and currentChildIndex points at the one
 * showing currentPage. onInterceptTouchEvent claims horizontal drags, and onTouchEvent drags the
 * pages with a 50px overscroll, then on release flings, snaps or turns a tap into a click through
 * package runnables. scrollToPage moves currentPage at once, and computeScroll later commits
 * targetPage and relocates the matching child.
 */
package com.nd.android.smarthome.pandabox.view;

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

/**
 *  滑动View
 */
public abstract class SlidingView extends AdapterView {

    protected ViewGroup.LayoutParams layoutParams;
    protected int itemWidth;
    protected int itemHeight;
    protected int pageWidth;
    protected int pageHeight;

    Drawable background;
    protected int rowCount;
    protected int columnCount;
    /**
     * Absolute adapter position of the cell under the touch-down. It is reset to INVALID_POSITION
     * at the end of a normal release.
     */
    int pressedPosition;
    private float touchX;
    private float touchY;

    /**
     * Created once and reused for every click, with its target view and position overwritten each
     * time.
     */
    PerformClickRunnable pendingClick;
    /**
     * Index among the direct children of the container showing currentPage. It is looked up by tag
     * in computeScroll, so it need not equal the page number.
     */
    protected int currentChildIndex;
    protected int currentPage;
    private int itemCount;
    protected int pageCount;
    /**
     * Holds -1 when no page change is pending. Otherwise it is the page that computeScroll commits
     * once the scroller finishes.
     */
    private int targetPage;

    protected boolean measured;

    private Scroller scroller;

    private VelocityTracker velocityTracker;
    private Runnable tapRunnable;

    private int touchSlop;
    protected boolean vertical;

    /**
     * Holds one of the TOUCH_STATE_* constants. It is shared by the intercept and touch handlers
     * and read by the package runnables.
     */
    int touchState;

    private int maxFlingVelocity;
    AppsLightbar lightbar;
    /**
     * Set to 1 when scrollToPage heads to a different page, and back to 0 when computeScroll
     * commits or a tap is handled.
     */
    protected int pageChanging;
    /**
     * Number of pixels the content may be dragged past the first or last page.
     */
    private final int overscrollLimit;

    /**
     * Bounds of the selected cell in scrolled content coordinates. It is emptied when a release
     * clears the selection.
     */
    private Rect selectionRect;
    protected boolean suppressPressed;
    private int selectedPosition;

    protected BaseAdapter adapter;
    LongPressCheckRunnable longPressRunnable;

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        overscrollLimit = 50;
        // Fills in the defaults: a 4x4 grid, no pages, page 0, and no pending target page.
        touchState = TOUCH_STATE_REST;
        pageChanging = 0;
        rowCount = 4;
        columnCount = 4;
        itemCount = 0;
        pageCount = 0;
        currentPage = 0;
        targetPage = -1;
        currentChildIndex = 0;
        measured = false;
        suppressPressed = false;
        vertical = false;
        selectionRect = new Rect();
        selectedPosition = INVALID_POSITION;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Uses a quarter of the system slop, so dragging starts sooner. For example, a 16px system
        // slop gives 4px here.
        touchSlop = configuration.getScaledTouchSlop() / 4;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        scroller = new Scroller(getContext());
        // Marks the scroller finished from the start, so the first scrollToPage call passes its
        // isFinished guard.
        scroller.forceFinished(true);

        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    private void updateSelectionRect(View view) {
        // Adds the current scroll offset to the child's bounds, so the rect stays at the child's
        // place in the scrolled content.
        selectionRect.set(view.getLeft()+ getScrollX(), view.getTop() + getScrollY(),
                view.getRight() + getScrollX(), view.getBottom() + getScrollY());
        refreshDrawableState();
    }

    /**
     * Static access point for helper classes in the package that need updateSelectionRect.
     */
    static void updateSelectionRectFor(SlidingView view, View child) {
        view.updateSelectionRect(child);
    }

    /**
     * Converts an absolute position to an index inside the current container by subtracting
     * childIndex times items per page. With 16 per page, child index 1 and position 21, this gives
     * index 5. It returns null when the child is not a SlidingViewHolder or the index is out of
     * range.
     */
    public final View getViewAt(int position) {
        int childIndex = currentChildIndex;
        int itemsPerPage = rowCount * columnCount;

        if (currentChildIndex > 0) {
            position -= childIndex * itemsPerPage;
        }

        ViewGroup container = (ViewGroup) getChildAt(childIndex);
        if ((container != null) && (container instanceof SlidingViewHolder)) {
            return container.getChildAt(position);
        } else {
            return null;
        }
    }

    /** Re-declared so the runnables of this package can read it. */
    @Override
    protected int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }

    public final void setLightbar(AppsLightbar lightbar) {
        this.lightbar = lightbar;
    }

    public final void setHorizontal() {
            this.vertical = false;
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rounds up the division of adapter items by cells per page, and refreshes itemCount as a side
     * effect. For example, 17 items at 16 per page give 2 pages; 0 items or no adapter give 0.
     */
    protected final int getPageCount() {
        if (adapter == null) {
            itemCount = 0;
        } else {
            itemCount = adapter.getCount();
        }

        int count = itemCount / (rowCount * columnCount);
        count = (itemCount % (rowCount * columnCount)) > 0 ? count + 1 : count ;

        return count;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, this moves the view and invalidates, which schedules the next
        // call.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            return;
        }

        // After the animation ends, commits the pending page and points currentChildIndex at the
        // container whose tag equals it.
        if (targetPage != -1) {
            currentPage = targetPage;
            pageChanging = 0;
            targetPage = -1;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                // Compares with Integer.equals, so a tag of another type never matches, and a
                // child without a tag throws NullPointerException.
                if (getChildAt(i).getTag().equals(currentPage)) {
                    currentChildIndex = i;
                    break;
                }
            }
        }
    }

    protected abstract void layoutPages();

    protected abstract void refreshPages();

    public final void setGridSize(int rowSize, int columnSize) {
        // Rebuilds only on a real change. Because the defaults are already 4x4, setGridSize(4, 4)
        // on a fresh view does nothing.
        if ((rowCount != rowSize) || (columnCount != columnSize)) {
            rowCount = rowSize;
            columnCount = columnSize;
            refreshPages();
        }
    }

    private void scrollToPage(int newPage) {
        // Calls made while an animation is still running are dropped, not queued.
        if (scroller.isFinished()) {
            // Clamps into range. With 3 pages, a request for page 5 becomes 2; with 0 pages, any
            // request becomes 0.
            newPage = Math.max(0, Math.min(newPage, pageCount - 1));
            final boolean changing = newPage != currentPage;
            targetPage = newPage;
            int absNewPage = Math.abs(newPage - currentPage);
            currentPage = newPage;
            if (changing) {
                pageChanging = 1;
            }

            // Leaving the page clears focus held by the container being scrolled away from.
            View focusedChild = getFocusedChild();
            if ((focusedChild != null) 
                    && changing 
                    && (focusedChild == getChildAt(currentChildIndex))) {
                        focusedChild.clearFocus();
            }

            int duration = 600;
            // A scroll back to the same page lasts 800 ms and a move to another page lasts 601 ms,
            // however many pages it crosses.
            duration += (absNewPage == 0 ? 200 : 1);
            if (vertical) {
                int newY = currentPage * pageHeight;
                int delta = newY - getScrollY();
                scroller.startScroll(0, getScrollY(), 0, delta, duration);
            } else {
                int newX = currentPage * pageWidth;
                int delta = newX - getScrollX();
                scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            }

            // Keeps the lightbar indicator on the new page as soon as the scroll starts.
            if (lightbar != null) {
                lightbar.setSelectedIndex(currentPage);
            }
            invalidate();
        }
    }

    /**
     * Rounds the scroll offset to the nearest page. With pageWidth 480, scrollX 250 gives (250 +
     * 240) / 480 = 1, while scrollX 230 gives page 0. A page size of 0 before measurement makes
     * this divide by zero.
     */
    private void snapToNearestPage() {
        if (vertical) {
            int alignPage = pageHeight;
            int newPage = (getScrollY() + (alignPage / 2)) / alignPage;
            scrollToPage(newPage);
            return;
        }

        int align = pageWidth;
        int newPage = (getScrollX() + (align / 2)) / align;
        scrollToPage(newPage);
    }

    public abstract void bindAdapter(BaseAdapter adapter);

    @Override
    public int getPositionForView(View view) {
        int position = 0;
        int childIndex = currentChildIndex;
        int itemsPerPage = rowCount * columnCount;

        if (currentPage > 0) {
            position += itemsPerPage * currentPage;
        }

        ViewGroup child = (ViewGroup) getChildAt(childIndex);
        int count = child.getChildCount();
        for (int i = 0; i < count; i++) {
            if (child.getChildAt(i).equals(view)) {
                position += i;
                return position;
            }
        }

        return -1;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        boolean intercept = false;

        if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
            // already in scrolling state
            intercept = true;
        } else {

            float x, y;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();

                    Log.d("SmartHomeBox", "AppsSlidingView onInterceptTouchEvent() 3");
                    touchX = x;
                    touchY = y;

                    // A touch-down while pages are still animating goes straight into scroll
                    // state, so the drag continues the motion.
                    touchState = (scroller.isFinished()) ? TOUCH_STATE_TAP : TOUCH_STATE_TOUCH_SCROLL;
                    break;

                case MotionEvent.ACTION_MOVE:
                    Log.d("SmartHomeBox", "AppsSlidingView onInterceptTouchEvent() 4");
                    int xDiff = (int) Math.abs(event.getX() - touchX);
                    int yDiff = (int) Math.abs(event.getY() - touchY);

                    boolean xInSlop = xDiff > touchSlop;
                    boolean yInSlop = yDiff > touchSlop;
                    // This reduces to !xInSlop. With slop 4, xDiff 3 and yDiff 40 stay ignored,
                    // while xDiff 6 starts scrolling.
                    boolean ignore = (!xInSlop && !yInSlop) || !xInSlop;

                    // only a horizontal move beyond the slop starts scrolling
                    if (!ignore) {
                        touchState = TOUCH_STATE_TOUCH_SCROLL;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Log.d("SmartHomeBox", "AppsSlidingView onInterceptTouchEvent() 5");
                    touchState = TOUCH_STATE_REST;
                    break;
            }

            Log.d("SmartHomeBox", (new StringBuilder())
                 .append("touchState = ").append(touchState)
                 .append(" return ").append(touchState != TOUCH_STATE_REST)
                 .toString());
            intercept = touchState != TOUCH_STATE_REST;
        }

        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Pages are built only on the first layout after measured was cleared; later layouts reuse
        // them.
        if (!measured) {
            measured = true;
            long startTime = System.currentTimeMillis();
            layoutPages();
            long endTime = System.currentTimeMillis();
            Log.d("SmartHomeBox", "AppsSlidingView onLayout total use " + (endTime - startTime) / 1000.0 + " seconds..");
        }

        requestFocus();

        if (lightbar != null) {
            // When a lightbar is attached, SlidingViewScrollThread is posted 100 ms after each
            // layout.
            SlidingViewScrollThread thread = new SlidingViewScrollThread(this);
            getHandler().postDelayed(thread, 100);
        }

        // force to scroll to target page
        scrollToPage(currentPage);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        pageWidth = width;
        pageHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // Stopping the animation leaves targetPage set, so the next computeScroll commits
                // the page the scroll was heading to.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                touchState = TOUCH_STATE_TAP;
                View child = findChildAt((int) x, (int) y);
                if (child != null) {
                    if (tapRunnable == null) {
                        tapRunnable = new PressFeedbackRunnable(this);
                    }

                    // Press feedback is posted after the tap timeout, and the pressed position is
                    // stored as an absolute adapter position.
                    postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
                    pressedPosition = getPositionForView(child);
                }

                // Remember where the motion event started
                touchX = x;
                touchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Fling rules use velocity in px/s capped at the system maximum. With the finger
                // moving right faster than 1000 px/s (positive velocity), the view goes one page
                // back; moving left faster goes one page forward. For example, 1500 on page 2 goes
                // to page 1, and 500 snaps to the nearest page.
                if (touchState == TOUCH_STATE_TOUCH_SCROLL) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = 0;

                    if (vertical) {
                        velocity = (int) velocityTracker.getYVelocity();
                        if (velocity > 1000 && currentPage > 0) {
                            scrollToPage(currentPage - 1);
                        } else if (velocity < -1000 && currentPage < pageCount - 1) {
                            scrollToPage(currentPage + 1);
                        } else {
                            snapToNearestPage();
                        }
                    } else {
                        velocity = (int) velocityTracker.getXVelocity();
                        if (velocity > 1000 && currentPage > 0) {
                            scrollToPage(currentPage - 1);
                        } else if (velocity < -1000 && currentPage < pageCount - 1) {
                            scrollToPage(currentPage + 1);
                        } else {
                            snapToNearestPage();
                        }
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                } else {

                    // A release counts as a click only when the finger lifts over the same cell it
                    // went down on.
                    View child = getViewAt(pressedPosition);
                    if (child != null && child.equals(findChildAt((int) x, (int) y))) {
                        if (pendingClick == null) {
                            pendingClick = new PerformClickRunnable(this);
                        }
                        pendingClick.targetView = child;
                        pendingClick.position = pressedPosition;

                        setSelection(pressedPosition);
                        pendingClick.recordAttachCount();

                        // A release before press feedback or during a keyboard click cancels the
                        // pending feedback or long-press runnable and resets any fading background
                        // transition. It then posts a pressed-state reset for the cell instead of
                        // clicking at once.
                        if ((touchState == TOUCH_STATE_TAP)
                            || (touchState == TOUCH_STATE_KEYBOARD_CLICK)) {

                            Handler handler = getHandler();
                            if (handler != null) {
                                handler.removeCallbacks((touchState == TOUCH_STATE_TAP)
                                                        ? tapRunnable : longPressRunnable);
                            }

                            pageChanging = 0;
                            touchState = TOUCH_STATE_KEYBOARD_CLICK;
                            if (!suppressPressed) {

                                 Drawable fadeDrawable;

                                 if (background != null) {
                                    fadeDrawable = background.getCurrent();

                                    if ((fadeDrawable != null)
                                        && (fadeDrawable instanceof TransitionDrawable)) {
                                            ((TransitionDrawable) fadeDrawable).resetTransition();
                                    }
                                 }

                                 PressedStateResetRunnable resetRunnable = new PressedStateResetRunnable(this, child);
                                 postDelayed(resetRunnable, ViewConfiguration.getPressedStateDuration());
                            }
                            // This break leaves the switch, so the shared reset at the end of this
                            // case is skipped on this path and touchState stays
                            // TOUCH_STATE_KEYBOARD_CLICK.
                            break;
                        }
                        if (touchState == TOUCH_STATE_PRESSED) {
                            // The press feedback ran and no long press took the touch: click.
                            child.setPressed(false);
                            post(pendingClick);
                        }
                    } else {

                        // A release away from the pressed cell clears the pressed state and
                        // background of every cell on the current page, then moves the selection
                        // to the first cell.
                        int cnt = getChildCount();
                        if (cnt > 0) {
                            SlidingViewHolder container = (SlidingViewHolder) getChildAt(currentChildIndex);
                            if ((container != null) && (container instanceof SlidingViewHolder)) {
                                cnt = container.getChildCount();

                                if (cnt > 0) {
                                    for (int i = 0; i < cnt; i++) {
                                        container.getChildAt(i).setPressed(false);
                                        container.getChildAt(i).setBackgroundDrawable(null);
                                    }

                                    updateSelectionRect(container.getChildAt(0));
                                    setSelection(0);
                                }
                            }
                        }
                    }
                }

                // Shared reset for scroll releases and non-tap releases: back to rest with no
                // pressed cell and no selection.
                touchState = TOUCH_STATE_REST;
                pressedPosition = INVALID_POSITION;
                if (selectedPosition != INVALID_POSITION) {
                    setSelection(INVALID_POSITION);
                    selectionRect.setEmpty();
                }

                invalidate();
                Handler handler = getHandler();
                if (handler != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Moves matter only while tapping or scrolling; other states ignore them.
                if ((touchState != TOUCH_STATE_TOUCH_SCROLL)
                        && (touchState != TOUCH_STATE_TAP)) {
                    break;
                }
                if (!vertical) {
                    //scroll into horizontal direction
                    int deltaX = (int) (touchX - x);
                    // The first move must go beyond the slop. Once scrolling, every delta applies,
                    // and touchX is updated on each move so each delta is incremental.
                    if (Math.abs(deltaX) <= touchSlop && touchState != TOUCH_STATE_TOUCH_SCROLL) {
                        break;
                    }

                    touchState = TOUCH_STATE_TOUCH_SCROLL;
                    touchX = x;
                    if (deltaX < 0) {
                        // Dragging toward the first page stops at -50. For example, scrollX 0 with
                        // deltaX -80 scrolls by max(-80, -50) = -50.
                        if (getScrollX() > -overscrollLimit) {
                            scrollBy(Math.max(deltaX, -overscrollLimit - getScrollX()), 0);
                        }
                    } else {
                        if (deltaX > 0
                                && (pageCount*pageWidth - getScrollX() - pageWidth + overscrollLimit) > 0) {
                            scrollBy(deltaX, 0);
                        }
                    }
                } else {
                    //scroll into vertical direction
                    int deltaY = (int) (touchY - y);

                    if (Math.abs(deltaY) <= touchSlop && touchState != TOUCH_STATE_TOUCH_SCROLL) {
                        break;
                    }

                    touchState = TOUCH_STATE_TOUCH_SCROLL;
                    touchY = y;

                    if (deltaY < 0) {
                        if (getScrollY() > -overscrollLimit) {
                            // deltaY is negative here, so taking the minimum with the limit leaves
                            // it unchanged; only the scrollY check above bounds upward drags.
                            scrollBy(0, Math.min(deltaY, overscrollLimit));
                        }
                    } else {
                        if (deltaY > 0 && (pageCount*pageHeight - getScrollY() - pageHeight + overscrollLimit) > 0) {
                            scrollBy(0, deltaY);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture animates back to the current page.
                touchState = TOUCH_STATE_REST;
                scrollToPage(currentPage);
                break;
        }

        return true;
    }

    private View findChildAt(int x, int y) {
        // Hit-tests only the visible cells of the current container and returns the first whose
        // hit rect contains the point.
        final int childCount = getChildCount();
        View child = null;
        if (childCount > 0) {
            Rect childRect = new Rect();
            ViewGroup item = (ViewGroup)getChildAt(currentChildIndex);
            if (item != null) {
                for (int i = 0; i < item.getChildCount(); i++) {
                    child = item.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        child.getHitRect(childRect);
                        if (childRect.contains(x, y)) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        bindAdapter((BaseAdapter) adapter);
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        invalidate();
    }

    private final static int TOUCH_STATE_REST = 0;
    private final static int TOUCH_STATE_TOUCH_SCROLL = 1;
    private final static int TOUCH_STATE_TAP = 3;
    private final static int TOUCH_STATE_KEYBOARD_CLICK = 4;
    private final static int TOUCH_STATE_PRESSED = 5;
}
