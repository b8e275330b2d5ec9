/*
 * A ViewGroup showing one group's icon, its bubble label, a new-app badge and a rotating icon,
 * which acts as the drop target for apps dragged onto that group. When a drag starts it copies the
 * label text into the popup and shows it. Where the popup goes depends on
 * AppConfig.labelLayoutMode. A drag exit dismisses the popup. A drop hands the app to the
 * listener, saves it under the group's mode and reports a stat, except for the automatic modes
 * 999, 5 and 6, which show a toast instead. setPopup and setListener must be called before drag
 * events arrive.
 */
package com.nd.android.moborobo.home.ui.smartlabels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.data.IconDbWriter;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.theme.HomeConstants;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.ui.SmartBubbleTextView;
import com.nd.android.moborobo.home.ui.smartdrag.DragObject;
import com.nd.android.moborobo.home.ui.smartdrag.DragTarget;
import com.nd.android.moborobo.home.ui.smartlabels.v1.LabelListener;
import com.nd.android.moborobo.home.ui.view.SmartRotateImageView;
import com.nd.android.moborobo.home.utils.ColorUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.ScreenMetrics;
import com.nd.android.moborobo.home.webconnect.StatsReporter;
import com.nd.android.moborobo.launcher.R;

public class SmartLabel extends ViewGroup implements DragTarget {
    private ImageView iconView;

    private ImageView newAppIndicator;

    private SmartRotateImageView rotateIcon;

    private SmartBubbleTextView label;

    private int iconWidth;

    private int iconHeight;

    private int labelPadding;

    /**
     * A fixed popup top used outside layout mode 0, computed once in init.
     */
    private int popupY;

    private PopupWindow popup;

    private LabelListener listener;

    /**
     * Identifies the group: it is passed to the listener and IconDbWriter on a drop, and 999, 5
     * and 6 make onDrop refuse.
     */
    private int mode;

    private int marginBottom;

    private int labelHeight;

    private int newAppHintSize;

    /**
     * There is no setter in this class, so dispatchDraw always pushes 255 to the children.
     */
    private int alpha = 255;

    public SmartLabel(Context context) {
        super(context);
        init(context);
    }

    public SmartLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        labelPadding = res.getDimensionPixelSize(R.dimen.vg_iv_tv_padding);
        iconWidth = iconHeight = res
                .getDimensionPixelSize(R.dimen.smart_labels_icon_size);
        marginBottom = res.getDimensionPixelSize(R.dimen.group_margin_bottom);
        newAppHintSize = res
                .getDimensionPixelSize(R.dimen.smart_labels_new_app_hint);
        labelHeight = res.getDimensionPixelSize(R.dimen.smart_labels_height);
        // The second value of ScreenMetrics' screen size minus four label heights, e.g. 1280 - 4 *
        // 60 = 1040.
        popupY = ScreenMetrics.getInstance().getScreenSize()[1] - labelHeight * 4;
        label = new SmartBubbleTextView(context, AppConfig.bubbleSizeUnit * 2);
        label.setLabelTextSize(
                context.getResources().getDimensionPixelSize(
                        R.dimen.label_text_size)
        );
        iconView = new ImageView(context);
        newAppIndicator = new ImageView(context);
        newAppIndicator.setImageResource(R.drawable.new_app_notify);
        newAppIndicator.setVisibility(View.INVISIBLE);
        rotateIcon = new SmartRotateImageView(context);
        rotateIcon.setVisibility(View.INVISIBLE);
        rotateIcon.setImageDrawable(IconCache.getInstance().loadDrawable(
                HomeConstants.DRAWABLE_KEYS[45]));
        // Later children draw on top, so the badge and the rotating icon cover the icon and the
        // label.
        addView(this.iconView);
        addView(this.label);
        addView(newAppIndicator);
        addView(rotateIcon);
    }

    @Override
    public final void onDragStart() {
        ((TextView) popup.getContentView().findViewById(R.id.tv_label_name))
                .setText(label.getLabelText());

        // In mode 0 the popup sits at x = left - 4 * measured width and y = top - marginBottom -
        // labelHeight / 2, e.g. left 300 and width 100 give x = -100.
        if (AppConfig.labelLayoutMode == 0) {
            popup.showAtLocation(SmartLabel.this,
                    Gravity.CENTER_VERTICAL | Gravity.LEFT, getLeft()
                            - getMeasuredWidth() * 4, getTop() - marginBottom
                            - labelHeight / 2);
        } else {
            // In other modes the parent only supplies the window token, and the popup's top is the
            // fixed popupY.
            popup.showAtLocation((View) getParent(), Gravity.TOP | Gravity.LEFT,
                    getLeft() - getMeasuredWidth() * 4,
                    popupY);
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setVisibilities(int rotate, int icon) {
        rotateIcon.setVisibility(rotate);
        iconView.setVisibility(icon);
    }

    public final void setIconDrawable(Drawable d) {
        iconView.setImageDrawable(d);
    }

    public final void setPopup(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onDrop(DragObject draged, Object data) {
        // these groups are managed automatically and take no dropped apps
        boolean flag = mode == 999
                || mode == 5
                || mode == 6;
        if (flag) {
            PackageUtils.showToast(
                    mContext,
                    R.string.dialog_delete_group_auto);
            return;
        }
        // The listener runs before the database write, and the data must be an AppEntry or both
        // casts throw ClassCastException.
        listener.onAppDropped(draged.getDragSource(), mode, (AppEntry) data);
        IconDbWriter.saveToGroup(mContext, (AppEntry) data, mode);
        StatsReporter.report(2006, null);
    }

    public final void setListener(LabelListener listener) {
        this.listener = listener;
    }

    public final void setText2(CharSequence cs) {
        label.setLabelText(cs.toString());
    }

    public final void setTextColor(String color) {
        int textColor = Color.parseColor(color);
        label.setLabelColors(textColor, ColorUtils.deriveColor(200, textColor));
    }

    @Override
    public final void setDragEnabled(boolean enabled) {

    }

    @Override
    public final boolean acceptsDrag(DragObject dragged) {
        return true;
    }

    @Override
    public final void onDragExit() {
        Log.i("SmartLabel", "onDragExit");
        // Every drag exit dismisses the popup, so setPopup must have run.
        popup.dismiss();
    }

    public final void setNewAppIndicatorVisible(boolean newAppStates) {
        if (newAppStates) {
            newAppIndicator.setVisibility(View.VISIBLE);
        } else {
            newAppIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final int getLayoutSignature() {
        // The layout signature, drop zone and elapsed time are constant 0 for this target.
        return 0;
    }

    @Override
    public final int getDropZone() {
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        iconView.setAlpha(alpha);
        label.setAlpha(alpha);
        super.dispatchDraw(canvas);
    }

    @Override
    public final float getElapsed() {
        return 0f;
    }

    public final CharSequence getText() {
        return label.getLabelText();
    }

    public final int getMode() {
        return mode;
    }

    public final boolean hasNewAppIndicator() {
        // The badge counts as shown only when VISIBLE; INVISIBLE or GONE both give false.
        if (newAppIndicator.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers the icon horizontally; the rotating icon shares the same square so it can stand
        // in for the icon.
        int left = (r - l - iconWidth) / 2;
        iconView.layout(left, 0, left + iconWidth, iconHeight);
        rotateIcon.layout(left, 0, left + iconWidth, iconHeight);
        label.layout(0, iconHeight + labelPadding, r - l, b - t);//文件夹文字显示位置
        // The badge is a newAppHintSize square ending at x = iconWidth, measured from this view's
        // left edge: iconWidth 72 and size 20 give 52 to 72.
        newAppIndicator.layout(iconWidth - newAppHintSize, 0, iconWidth,
                newAppHintSize);
    }

}
