/*
 * A horizontal strip of SmartLabel drop targets, built in onLayout from itemTags, titles and
 * iconNames and scrolled with a Scroller in steps of itemSpacing. Clicking a label shows a name
 * popup that DismissHandler closes after 1.5 s, while what-0 messages on IdleHandler act as an
 * auto-hide timer that touches cancel and finished gestures re-arm. A long press sets
 * coverflowActive, after which drags and flings go to the coverflow instead of the strip. Drag
 * start and end hide and restore the favourites, shortcut and recent labels. The package-private
 * fields are shared with the listener and handler classes in this package.
 */
package com.nd.android.smarthome.ui.smartlabels.v1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.DragLayer;
import com.nd.android.smarthome.ui.smartdrag.DragController;
import com.nd.android.smarthome.ui.smartdrag.DragSource;
import com.nd.android.smarthome.ui.smartdrag.DragVisibilityListener;
import com.nd.android.smarthome.ui.smartgroup.SmartCoverflow;
import com.nd.android.smarthome.ui.smartlabels.SmartLabel;
import com.nd.android.smarthome.utils.AppUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Label集合
 */
public class SmartGroupLabels extends ViewGroup implements GestureDetector.OnGestureListener, DragVisibilityListener {
    /**
     * Only a value of 1 counts as horizontal. Any other orientation value takes the vertical
     * branches, which use the view height as the page size.
     */
    private static final int HORIZONTAL = 1;
    private static final int TOUCH_MODE_NORMAL = 0;
    private static final int TOUCH_MODE_ON = 1;

    private Handler idleHandler;
    private GestureDetector gestureDetector;
    private LayoutInflater inflater;
    private Animation fadeOut;
    private int itemSpacing;
    private VelocityTracker velocityTracker;
    private int currentPage = 0;
    private int orientation = HORIZONTAL;
    private int touchMode = TOUCH_MODE_NORMAL;
    private float downX;
    private float downY;
    private int touchSlop;
    private int itemCount;
    private int autoHideDelay = 5000;
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * Titles and icon resource names keyed by label tag. onLayout reads them for each new label,
     * and showLabelPopup reads the title.
     */
    private Map titles = new HashMap(10);
    private Map iconNames = new HashMap(10);
    private int minPage;
    private Map labelsByTag = new HashMap();
    /**
     * Number of labels already built. onLayout only creates labels from this index up to
     * itemCount, so each index is built once.
     */
    private int laidOutCount;
    private int maxScroll;
    private Scroller scroller;
    private int itemWidth;
    private int itemHeight;
    private OnLabelRemoveListener dragListener;
    private DragController dragController;
    private Handler dismissHandler;
    private View recentLabel;
    private View favorLabel;
    private View shortcutLabel;
    private SmartCoverflow coverflow;
    boolean coverflowActive;
    DragLayer dragLayer;
    private SmartLabel selectedLabel;

    List itemTags = new ArrayList(10);
    PopupWindow popup;
    private View popupView;

    public SmartGroupLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tag 999 is put first, so the favourites label is always the label at index 0.
        itemTags.add(999);
        idleHandler = new IdleHandler(this);
        dismissHandler = new DismissHandler(this);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, this);
        // Long press is turned off on the detector because label long presses are handled by
        // LabelLongClickListener instead.
        gestureDetector.setIsLongpressEnabled(false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_lables, null);
        popup = new PopupWindow(popupView);
        // With outside touches enabled, a tap outside the popup can dismiss it.
        popup.setOutsideTouchable(true);

        fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_slow_n_sec);
        fadeOut.setAnimationListener(new LabelsAnimationListener(this));

        itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.labels_item_width);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.labels_item_w);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.labels_item_h);
    }

    private void scrollToPage(int page) {
        // The page is clamped to [minPage, childCount - 1]. minPage is negative, so the strip can
        // scroll left of its origin.
        page = Math.max(minPage, Math.min(page, getChildCount() - 1));
        if (orientation == HORIZONTAL) {
            if (getScrollX() != page * itemSpacing) {
                int dx = page * itemSpacing - getScrollX();
                // The duration is 2 ms per pixel: with spacing 80 and scrollX 0, page 2 gives dx
                // 160 and 320 ms. If the strip is already at the target, no scroll starts and
                // currentPage stays the same.
                scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);

                currentPage = page;
                invalidate();
            }
        } else {
            if (getScrollY() != page * getHeight()) {
                int dx = page * getHeight() - getScrollY();
                scroller.startScroll(0, getScrollY(), 0, dx, Math.abs(dx) * 2);

                currentPage = page;
                invalidate();
            }
        }
    }

    final void cancelAutoHide() {
        idleHandler.removeMessages(0);
    }

    private int getLeftPadding() {
        int width = getMeasuredWidth();
        // When the row fills the width, a fixed 5 px inset is used. Otherwise the row is centred:
        // width 480 with 4 items at 80 gives (480 - 320) / 2 = 80.
        if (itemSpacing * itemCount >= width) {
            return 5;
        }
        return (getMeasuredWidth() - itemCount * itemSpacing) / 2;
    }

    private void snapToNearestPage() {
        int page;
        if (orientation == HORIZONTAL) {
            // This rounds to the nearest page, for example (130 + 40) / 80 = 2. Integer division
            // truncates toward zero, so scrollX -130 gives (-90) / 80 = -1.
            page = (getScrollX() + itemSpacing / 2) / itemSpacing;
        } else {
            page = (getScrollY() + getHeight() / 2) / getHeight();
        }
        scrollToPage(page);
    }

    @Override
    public final void onDragStart() {
        // favorLabel is used without a null check, so drags must not start before onLayout has
        // built the tag-999 label.
        favorLabel.setVisibility(INVISIBLE);
        if (shortcutLabel != null)
            shortcutLabel.setVisibility(INVISIBLE);
        if (recentLabel != null)
            recentLabel.setVisibility(INVISIBLE);
        cancelAutoHide();
    }

    public final void selectLabel(int id) {
        if (selectedLabel != null)
            selectedLabel.layout(selectedLabel.getLeft(), selectedLabel.getTop() - 10, selectedLabel.getRight(), selectedLabel.getBottom() - 10);

        selectedLabel = (SmartLabel) labelsByTag.get(id);
        selectedLabel.layout(selectedLabel.getLeft(), selectedLabel.getTop() + 10, selectedLabel.getRight(), selectedLabel.getBottom() + 10);
    }

    public final void showLabelPopup(View label) {
        if (label == null)
            return;

        // Pending dismiss and idle messages are cleared so older timers cannot close this popup
        // early.
        dismissHandler.removeMessages(0);
        idleHandler.removeMessages(0);

        View popupParent = (View) getParent();

        TextView title = (TextView) popupView.findViewById(R.id.tv_label_name);
        title.setText((CharSequence) titles.get(label.getTag()));

        // The popup is dismissed first so it can reappear at the new label, because showAtLocation
        // does nothing on a PopupWindow that is already showing.
        popup.dismiss();
        popup.setWidth(120);
        popup.setHeight(80);
        // x = label left - scrollX - itemSpacing / 1.5, truncated to an int. For example, 160 - 80
        // - 53.3 gives 26. y places the popup one label height above the parent's top.
        popup.showAtLocation(popupParent, Gravity.NO_GRAVITY, (int)(label.getLeft() - getScrollX() - itemSpacing / 1.5), popupParent.getTop() - label.getHeight());
        dismissHandler.sendEmptyMessageDelayed(0, 1500);
        idleHandler.sendEmptyMessageDelayed(0, autoHideDelay);
    }

    @Override
    public final void onDragEnd() {
        favorLabel.setVisibility(ViewGroup.VISIBLE);
        if (shortcutLabel != null)
            shortcutLabel.setVisibility(VISIBLE);
        if (recentLabel != null)
            recentLabel.setVisibility(VISIBLE);
        // The idle message is sent at once, with no delay, when the drag ends.
        idleHandler.sendEmptyMessage(0);
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and requests another frame until the
        // scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Gesture-detector scrolls and flings are only forwarded while coverflow mode is on, and
        // the return value reports whether the event was consumed.
        if (coverflowActive) {
            coverflow.onFling(e1, e2, velocityX, velocityY);
        }
        return coverflowActive;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截事件,处理滑动
        if (popup.isShowing()) {
            // Any touch that passes through the strip closes the name popup.
            popup.dismiss();
        }
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) && (touchMode != TOUCH_MODE_NORMAL)) {
            return true;
        }
        float curX = ev.getX();
        float curY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                // A touch that lands while a scroll is still running is intercepted at once, so
                // onTouchEvent can stop the scroll.
                touchMode = scroller.isFinished() ? TOUCH_MODE_NORMAL : TOUCH_MODE_ON;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchMode = TOUCH_MODE_NORMAL;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (orientation == HORIZONTAL) {
                    int deltaX = (int)Math.abs(downX - curX);
                    if (deltaX > touchSlop) {
                        // Once movement along the scroll axis passes the touch slop, the gesture
                        // is taken from the child label, so its click does not fire and the strip
                        // scrolls instead.
                        touchMode = TOUCH_MODE_ON;
                    }
                } else {
                    int deltaY = (int)Math.abs(downY - curY);
                    if (deltaY > touchSlop) {
                        touchMode = TOUCH_MODE_ON;
                    }
                }
            }
            break;
        }
        return touchMode != TOUCH_MODE_NORMAL;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.w("SmartGroupLabels", "makePage!!!");
        int left = getLeftPadding();

        Context context = getContext();
        for (int index = laidOutCount; index < itemCount; index++) {
            int tag = (Integer)itemTags.get(index);

            SmartLabel label = new SmartLabel(context);

            label.setLayoutParams(layoutParams);
            label.setTag(tag);
            label.setType(tag);
            label.setDragListener(dragListener);

            // Tags 5, 6 and 999 get no icon or text here. Other tags use the drawable named in
            // iconNames or, if none is found, the first character of their title. That title must
            // exist and be non-empty, or substring throws.
            if (tag != 5
                    && tag != 6
                    && tag != 999) {
                Drawable d = AppUtils2.getDrawableByName(mContext, (String) iconNames.get(tag));
                if (d == null) {
                    label.setText(((String) titles.get(tag)).substring(0, 1));
                } else {
                    label.setBackgroundDrawable(d);
                }
            }

            if (tag == 999)
                label.setOnClickListener(new FavorEditClickListener(this));
            else
                label.setOnClickListener(new LabelClickListener(this));

            label.setOnLongClickListener(new LabelLongClickListener(this));

            labelsByTag.put(tag, label);

            // Each label is registered as a drop target so drags can enter and drop on it.
            dragController.addDropTarget(9999, label);

            if (tag == 5) {
                shortcutLabel = label;
            }

            if (tag == 6)
                recentLabel = label;

            if (tag == 999) {
                favorLabel = label;
            }

            // Only labels built in this pass are positioned. Each one sits at the running left
            // offset, which starts from the centring padding and advances by itemSpacing.
            label.layout(left, 0, itemWidth + left, itemHeight);

            // If a child already occupies this index, it is unregistered as a drop target and
            // removed before the new label is inserted in its place.
            if ((this.getChildAt(index)) != null) {
                // 先注销旧Label
                dragController.removeDropTarget(tag, (DragSource) getChildAt(index));
                // 去掉旧Label
                this.removeViewAt(index);
            }
            this.addViewInLayout(label, index, layoutParams, true);

            left += itemSpacing;
            this.laidOutCount++;
        }
        // With 4 laid-out labels at 80 px spacing, maxScroll is 240 on every pass.
        maxScroll = (laidOutCount - 1) * itemSpacing;
        idleHandler.removeMessages(0);
        // A pass that builds no labels still restarts the idle timer.
        idleHandler.sendEmptyMessageDelayed(0, 50000);
        // With 4 children, minPage is -3, letting the strip scroll as far left as it scrolls
        // right.
        minPage = -(getChildCount() - 1);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (coverflowActive) {
            coverflow.onScroll(e1, e2, distanceX, distanceY);
        }
        return coverflowActive;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float curX = ev.getX();
        float curY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Stopping a running scroll lets the finger catch the strip where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = curX;
                downY = curY;
                cancelAutoHide();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                cancelAutoHide();
                if (orientation == HORIZONTAL) {
                    // downX is reset on every move, so each event scrolls by its own delta. In
                    // coverflow mode the delta is negated and scaled by the coverflow's factor for
                    // maxScroll.
                    int deltaX = (int) (downX - curX);
                    downX = curX;
                    if (coverflowActive) {
                        coverflow.scrollCoverflow(-(deltaX * coverflow.getScrollFactor(maxScroll)));
                    } else {
                        scrollBy(deltaX, 0);
                    }
                } else {
                    int deltaY = (int) (downY - curY);
                    downY = curY;
                    scrollBy(0, deltaY);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Ending a coverflow gesture only clears the mode. Page snapping and re-arming the
                // auto-hide timer are skipped.
                if (coverflowActive) {
                    coverflowActive = false;
                    break;
                }
                idleHandler.sendEmptyMessageDelayed(0, autoHideDelay);
                velocityTracker.computeCurrentVelocity(1000);
                if (orientation == HORIZONTAL) {
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // Above 600 px/s to the right, the strip goes back a page and may go down to
                    // minPage. Below -600, it goes forward, and any slower release snaps to the
                    // nearest page.
                    if (velocityX > 600 && currentPage > minPage) {
                        scrollToPage(currentPage - 1);
                    } else if (velocityX < -600 && currentPage < getChildCount() - 1) {
                        scrollToPage(currentPage + 1);
                    } else {
                        snapToNearestPage();
                    }
                } else {
                    int velocityY = (int) velocityTracker.getYVelocity();
                    // The vertical branch stops at page 0 instead of minPage.
                    if (velocityY > 600 && currentPage > 0) {
                        scrollToPage(currentPage - 1);
                    } else if (velocityY < -600 && currentPage < getChildCount() - 1) {
                        scrollToPage(currentPage + 1);
                    } else {
                        snapToNearestPage();
                    }
                }

                if (velocityTracker != null) {
                    // The tracker is recycled so the next gesture obtains a fresh one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchMode = TOUCH_MODE_NORMAL;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                // Other actions, such as extra pointers, are consumed without changing the touch
                // mode.
                return true;
        }
        touchMode = TOUCH_MODE_NORMAL;
        return true;
    }

}
