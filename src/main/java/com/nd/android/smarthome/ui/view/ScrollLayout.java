/*
 * Pages its children one screen at a time, horizontally when orientation is 1 and vertically
 * otherwise. onMeasure gives every child the parent's exact size and scrolls to currentScreen, and
 * onLayout lines the children up end to end. onInterceptTouchEvent claims a drag once it passes
 * the touch slop. onTouchEvent then moves the content with the finger and, on release, picks a
 * target screen that snapToScreen animates through the Scroller, which computeScroll drives frame
 * by frame. currentScreen and touchState are shared by these methods, and the listener from
 * setListener is ticked when a slow release settles on the last screen.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.nd.android.resourceids.StyleableIds;

/**
 * A layout that scrolls its children screen by screen.
 */
public class ScrollLayout extends LinearLayout {

    /**
     * The default screen to layout.
     */
    private int defaultScreen = 0;

    /**
     * The scroll orientation, 1 scrolls horizontally, anything else vertically.
     */
    private int orientation = 1;

    /**
     * The scroller to scroll the scroll layout.
     */
    private Scroller scroller;

    /**
     * The current screen.
     */
    private int currentScreen;

    /**
     * The scroll layout listener, notify the scroll event when the scroll
     * screen is the last screen.
     */
    private Tickable listener;

    /**
     * Touch event.
     */
    private int touchState = TOUCH_STATE_REST;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private VelocityTracker velocityTracker;

    /**
     * Constructs a scroll layout.
     *
     * @param context, the context.
     * @param attrs,   the attribute set.
     */
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // resolve the attributes declared in xml file to current screen
        // and orientation.
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.ScrollLayout, 0, 0);
        // Index 0 is the default screen and index 1 the orientation. Both fall back to 1 when the
        // XML omits them, so the field initializer of 0 for defaultScreen never survives
        // construction.
        defaultScreen = a.getInt(0, 1);
        orientation = a.getInt(1, 1);
        a.recycle();

        scroller = new Scroller(context);
        // Only the starting screen; onMeasure scrolls to it once the size is known.
        currentScreen = defaultScreen;

        // init the touch slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Snap the scroll layout to the destination screen.
     */
    private void snapToDestination() {
        int whichScreen;
        if (orientation == 1) {
            final int screenWidth = getWidth();
            // Rounds the scroll position to the nearest screen: with a width of 480 and scrollX
            // 700, (700 + 240) / 480 = 1; at scrollX 730 it gives 970 / 480 = 2. The vertical
            // branch does the same with the height.
            whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        } else {
            final int screenHeight = getHeight();
            whichScreen = (getScrollY() + (screenHeight / 2)) / screenHeight;
        }
        // A zero width or height would divide by zero above, so this relies on the view having
        // been laid out.
        snapToScreen(whichScreen);
    }

    /**
     * Snap the scroll layout to the destination screen.
     *
     * @param whichScreen, the screen index.
     */
    private void snapToScreen(int whichScreen) {
        // Clamps to the valid child range, so -1 becomes 0 and a value past the end becomes the
        // last index.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        if (orientation == 1) {
            // When the layout already rests on the target, no scroll starts and currentScreen
            // keeps its old value.
            if (getScrollX() != (whichScreen * getWidth())) {
                // The duration grows with distance at 2 ms per pixel, so a full 480-pixel screen
                // takes 960 ms.
                final int delta = whichScreen * getWidth() - getScrollX();
                scroller.startScroll(getScrollX(), 0, delta, 0,
                        Math.abs(delta) * 2);
                currentScreen = whichScreen;
                // invalidate leads to computeScroll, which keeps stepping the scroll until the
                // Scroller finishes.
                invalidate();
            }
        } else {
            if (getScrollY() != (whichScreen * getHeight())) {
                final int delta = whichScreen * getHeight() - getScrollY();
                scroller.startScroll(0, getScrollY(), 0, delta,
                        Math.abs(delta) * 2);
                currentScreen = whichScreen;
                invalidate();
            }
        }
    }

    /**
     * Notify the scroll layout's scroll event when the scroll screen is the
     * last screen.
     */
    private void notifyLastScreen() {
        // The listener is called without a null check, so setListener must run before a release
        // can land on the last screen.
        listener.tick();
    }

    /**
     * Set the scroll layout listener to notify the scroll layout's scroll event
     * when the scroll screen is the last screen.
     *
     * @param keeper, the listener.
     */
    public final void setListener(Tickable keeper) {
        listener = keeper;
    }

    @Override
    public void computeScroll() {
        // Applies the Scroller's current position and requests another frame. Once
        // computeScrollOffset returns false the animation is over and these redraws stop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // if we are already scrolling, keep intercepting the move.
        final int action = ev.getAction();
        // Once a drag has been claimed, later moves go straight to onTouchEvent.
        if ((action == MotionEvent.ACTION_MOVE) &&
                (touchState != TOUCH_STATE_REST))
            return true;

        // decide whether to intercept touch event by action.
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // A touch that lands while a snap animation is still running is claimed at once,
                // so the user can catch the moving content.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST :
                    TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only movement along the scroll axis counts; a drag across it never passes the
                // slop test.
                if (orientation == 1) {
                    final int deltaX = (int) Math.abs(lastTouchX - x);
                    if (deltaX > touchSlop)
                        touchState = TOUCH_STATE_SCROLLING;
                } else {
                    final int deltaY = (int) Math.abs(lastTouchY - y);
                    if (deltaY > touchSlop) {
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;
        }

        // if we are scrolling, intercept touch event.
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Children are placed only when this view's bounds change. Each child sits right after the
        // previous one, so with full-size children, child i starts i screens in.
        if (changed) {
            int childLeft = 0;
            int childTop = 0;
            final int count = getChildCount();

            // layout all the children horizontal to this scroll layout.
            if (orientation == 1) {
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);
                    // Gone children take no space, so every later child moves one screen slot
                    // closer to the start.
                    if (child.getVisibility() != View.GONE) {
                        final int childWidth = child.getMeasuredWidth();
                        child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                        childLeft += childWidth;
                    }
                }
            } else {
                // layout all the children vertical to this scroll layout.
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);
                    if (child.getVisibility() != View.GONE) {
                        final int childHeight = child.getMeasuredHeight();
                        child.layout(0, childTop, child.getMeasuredWidth(), childTop + childHeight);
                        childTop += childHeight;
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // get the width and height size.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both specs must be EXACTLY because their sizes are used directly as the screen width and
        // height.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "CategoryScrollView only canmCurScreen run at EXACTLY mode!");
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "CategoryScrollView only can run at EXACTLY mode!");
        }

        // measure all the children to this scroll layout.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            // Each child gets the parent's own specs, so every page is exactly one screen in size.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (orientation == 1) {
            // Re-applies the current screen's offset on every measure, so after a size change such
            // as rotation the same page stays in view.
            scrollTo(currentScreen * width, 0);
        } else {
            scrollTo(0, currentScreen * height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on the first event of a gesture and recycled on ACTION_UP; after
        // a cancelled gesture it stays and keeps collecting into the next one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (orientation == 1) {
                    // Scrolls by the finger's movement since the last event: moving the finger 30
                    // pixels left gives deltaX +30, which scrolls the content toward the next
                    // screen.
                    final int deltaX = (int) (lastTouchX - x);
                    lastTouchX = x;
                    scrollBy(deltaX, 0);
                } else {
                    final int deltaY = (int) (lastTouchY - y);
                    lastTouchY = y;
                    scrollBy(0, deltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in pixels per second; a positive value means the finger moved right
                // or down.
                velocityTracker.computeCurrentVelocity(1000);
                if (orientation == 1) {
                    int velocityX = (int) velocityTracker.getXVelocity();

                    // A fling faster than 600 px/s moves exactly one screen in its direction when
                    // a neighbour exists. At the first or last screen it falls through to the
                    // nearest-screen snap.
                    if (velocityX > 600 && currentScreen > 0) {
                        // fling left
                        snapToScreen(currentScreen - 1);
                    } else if (velocityX < -600 &&
                            currentScreen < getChildCount() - 1) {
                        // fling right
                        snapToScreen(currentScreen + 1);
                    } else {
                        // A slow release snaps to the nearest screen. The check below uses
                        // currentScreen as snapToScreen left it, so the listener also ticks when
                        // the content already rested on the last screen.
                        snapToDestination();

                        if (currentScreen == getChildCount() - 1) {
                            notifyLastScreen();
                        }
                    }
                } else {
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (velocityY > 600 && currentScreen > 0) {
                        // fling up
                        snapToScreen(currentScreen - 1);
                    } else if (velocityY < -600 &&
                            currentScreen < getChildCount() - 1) {
                        // fling down
                        snapToScreen(currentScreen + 1);
                    } else {
                        snapToDestination();
                        if (currentScreen == getChildCount() - 1) {
                            notifyLastScreen();
                        }
                    }
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                break;
        }
        // Always consumes the event, so the parent never handles a gesture that reaches this view.
        return true;
    }
}
