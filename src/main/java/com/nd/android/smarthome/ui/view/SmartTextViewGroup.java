/*
 * Cell showing an icon centred above a one-line marquee title, both built in the constructors and
 * added as the only two children. onLayout places them in fixed positions taken from dimension
 * resources and records a key from this view's own frame. As a DragSource it stamps the time in
 * onDragEnter for getElapsedSeconds, reports the layout key, and accepts a drop only for a
 * SmartGroupIconAreaView while accepting is enabled.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.smartdrag.DragInfo;
import com.nd.android.smarthome.ui.smartdrag.DragSource;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupIconAreaView;

/**
 * 智能组面板中使用的格子，包含一个图标和一个标题 classname:
 * com.nd.android.smarthome.ui.view.SmartTextViewGroup
 */
public class SmartTextViewGroup extends ViewGroup implements DragSource {
    /**
     * Preview cell size; in onLayout it sets the title's right and bottom edges, not the icon's
     * size.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Both come from the same app_icon_size dimension, so the icon box is square.
     */
    private int appIconWidth;
    private int appIconHeight;
    /**
     * The title's left inset and the vertical gap between icon and title.
     */
    private int titleLeftPadding, iconTextPadding;

    private TextView titleView;
    private ImageView iconView;

    private long startTime;// 在getElapsedSeconds中使用
    private int itemRight;// 在getIndex中使用
    private int layoutKey;// 在onLayout中设置，在getLayoutKey中使用

    /**
     * Toggled by setAccepting; only read for SmartGroupIconAreaView drags.
     */
    private boolean dropEnabled = true;

    public SmartTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SmartTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * 初始化view
     * 
     * @param context
     */
    private void initViews(Context context) {
        // get width and height from resources
        Resources resources = context.getResources();
        // getDimension returns float pixels, truncated here by the cast, while
        // getDimensionPixelSize below rounds.
        iconWidth = (int) resources.getDimension(R.dimen.icon_preview_cell_width);
        iconHeight = (int) resources.getDimension(R.dimen.icon_preview_cell_height);
        appIconWidth = (int) resources.getDimension(R.dimen.app_icon_size);
        appIconHeight = (int) resources.getDimension(R.dimen.app_icon_size);

        titleLeftPadding = resources.getDimensionPixelSize(R.dimen.vg_tv_left_padding);
        iconTextPadding = resources.getDimensionPixelSize(R.dimen.vg_iv_tv_padding);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setTextSize(14);
        titleView.setTextColor(0xFFFFFFFF);
      
        iconView = new ImageView(context);

        // Icon is child 0 and title child 1.
        addView(iconView);
        addView(titleView);
    }

    /* ========================= implements DragSource ======================= */
    @Override
    public final void onDragEnter() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public final void onDrop(DragInfo dragInfo, Object id) {

    }

    @Override
    public final void setAccepting(boolean accepting) {
        dropEnabled = accepting;
    }

    @Override
    public final boolean acceptsDrop(DragInfo dragInfo) {
        // Any other drag info is refused regardless of dropEnabled.
        if (dragInfo instanceof SmartGroupIconAreaView) {
            return dropEnabled;
        }
        return false;
    }

    @Override
    public final void onDragExit() {

    }

    @Override
    public final int getLayoutSum() {
        return layoutKey;
    }

    @Override
    public final int getPosition() {
        return itemRight;
    }

    @Override
    public final float getElapsedSeconds() {
        // E.g. 1500 ms after onDragEnter gives 1.5; before any onDragEnter startTime is 0, so the
        // result is seconds since the epoch.
        return (System.currentTimeMillis() - startTime) / 1000.0f;
    }

    /* ================================================================================ */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the icon horizontally, e.g. width 100 and icon 48 give a left edge of 26.
        int iconLeft = (r - l - appIconWidth) / 2;
        iconView.layout(iconLeft, 0, iconLeft + appIconWidth, appIconHeight);
        // The title box depends only on the resource sizes, not on this view's actual width or
        // height.
        titleView.layout(titleLeftPadding, appIconHeight + iconTextPadding, iconWidth, iconHeight);
        // Sum of the frame edges, e.g. 10 + 20 + 110 + 140 = 280; different frames can give the
        // same sum.
        layoutKey = l + t + r + b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
