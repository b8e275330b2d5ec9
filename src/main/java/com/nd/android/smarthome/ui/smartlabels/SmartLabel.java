/*
 * A drop-target label that stacks an icon, a rotating icon, a text bubble and a new-app badge in
 * its own fixed layout. While an item is dragged over it, onDragEnter shows the shared popup with
 * the label's text and onDragExit dismisses it. onDrop either refuses the item with a toast or
 * moves the app into the group whose id is stored in type. setPopup and setDragListener must be
 * called before drags reach the label, since those callbacks use the popup and listener without
 * null checks.
 */
package com.nd.android.smarthome.ui.smartlabels;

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

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.ui.SmartBubbleTextView;
import com.nd.android.smarthome.ui.smartdrag.DragInfo;
import com.nd.android.smarthome.ui.smartdrag.DragSource;
import com.nd.android.smarthome.ui.smartlabels.v1.OnLabelRemoveListener;
import com.nd.android.smarthome.ui.view.SmartRotateImageView;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.ColorUtils;
import com.nd.android.smarthome.utils.ScreenInfo;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

/**
 * 单个label
 */
public class SmartLabel extends ViewGroup implements DragSource {

    private int bottomMargin;
    private int labelHeight;
    private int popupY;
    private int iconPadding;
    private int iconWidth;
    private int iconHeight;
    private int newAppHintSize;

    /**
     * Group id this label stands for. onDrop passes it on as the destination group, and it decides
     * whether drops are refused.
     */
    private int type;

    /**
     * Supplied from outside through setPopup. Its content view must contain R.id.tv_label_name,
     * because onDragEnter looks that view up and writes the label text into it.
     */
    private PopupWindow popup;
    private SmartBubbleTextView bubbleText;
    private ImageView icon;
    private OnLabelRemoveListener dragListener;
    private SmartRotateImageView rotateIcon;
    private int alpha = 255;
    private ImageView newAppBadge;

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
        iconPadding = res.getDimensionPixelSize(R.dimen.vg_iv_tv_padding);
        iconWidth = iconHeight = res.getDimensionPixelSize(R.dimen.smart_labels_icon_size);
        bottomMargin = res.getDimensionPixelSize(R.dimen.group_margin_bottom);
        newAppHintSize = res.getDimensionPixelSize(R.dimen.smart_labels_new_app_hint);
        labelHeight = res.getDimensionPixelSize(R.dimen.smart_labels_height);

        // Fixed popup y used outside mode 0: the second value of ScreenInfo.getSmallSize() minus
        // four label heights. For example, 800 - 60 * 4 = 560.
        popupY = ScreenInfo.getInstance().getSmallSize()[1] - res.getDimensionPixelSize(R.dimen.smart_labels_height) * 4;

        bubbleText = new SmartBubbleTextView(context, AppEnvironment.screenHeight * 2);
        bubbleText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.label_text_size));

        icon = new ImageView(context);

        newAppBadge = new ImageView(context);
        newAppBadge.setImageResource(R.drawable.new_app_notify);
        newAppBadge.setVisibility(INVISIBLE);

        rotateIcon = new SmartRotateImageView(context);
        rotateIcon.setVisibility(INVISIBLE);
        rotateIcon.setImageDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[45]));

        // Children draw in the order they are added, so the badge and the rotating icon are
        // painted over the icon and the text.
        addView(icon);
        addView(bubbleText);
        addView(newAppBadge);
        addView(rotateIcon);
    }

    @Override
    public final void onDragEnter() {
        TextView title = (TextView) popup.getContentView().findViewById(
                R.id.tv_label_name);
        title.setText(bubbleText.getText());

        // Mode 0 anchors the popup to this label, vertically centred and raised by the bottom
        // margin plus half a label height. Other modes anchor it to the parent at popupY. Both
        // modes use the same x, four label widths left of this label: with left 200 and width 40
        // that gives 40.
        if (AppEnvironment.defaultMode == 0) {
            // 根据label的坐标调整popup的位置
            popup.showAtLocation(this, Gravity.CENTER_VERTICAL | Gravity.LEFT,
                    getLeft() - getMeasuredWidth() * 4
                            , getTop() - bottomMargin - labelHeight / 2);
        } else {
            // 根据label的坐标调整popup的位置
            popup.showAtLocation((View) getParent(), Gravity.TOP | Gravity.LEFT,
                    getLeft() - getMeasuredWidth() * 4, popupY);
        }
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Both arguments are View visibility constants, so a caller can swap between the rotating icon
     * and the static icon in one call.
     */
    public final void setIconVisibilities(int rotate, int normal) {
        rotateIcon.setVisibility(rotate);
        icon.setVisibility(normal);
    }

    public final void setIconDrawable(Drawable d) {
        icon.setImageDrawable(d);
    }

    public final void setPopup(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onDrop(DragInfo source, Object info) {
        // Drops on group ids 999, 5 and 6 only show a toast, and nothing moves. acceptsDrop
        // returns true for everything, so this check is the only place drops are refused.
        if (type == 999 || type == 5 || type == 6) {
            AppUtils2.showToast(mContext,
                    R.string.dialog_delete_group_auto);
        } else {
            // The listener is notified with the source group and this group before the move is
            // stored, and info must be a LauncherApplicationInfo or the casts throw.
            dragListener.onLabelRemove(source.getSourceGroup(), type, (LauncherApplicationInfo) info);
            AppGroupOperator.moveAppToGroup(mContext, (LauncherApplicationInfo) info, type);
            BehaviorLogger.log(2006, null);
        }
    }

    @Override
    public final void setAccepting(boolean hover) {
    }

    @Override
    public final boolean acceptsDrop(DragInfo source) {
        return true;
    }

    @Override
    public final void onDragExit() {
        Log.i("SmartLabel", "onDragExit");
        popup.dismiss();
    }

    @Override
    public final int getLayoutSum() {
        return 0;
    }

    @Override
    public final int getPosition() {
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = (r - l);
        // The icon is centred horizontally using the resource sizes, not measured child sizes.
        // With a width of 80 and a 48 px icon, offset is 16 and the icon spans 16..64.
        int offset = (width - iconWidth) / 2;

        icon.layout(offset, 0, iconWidth + offset, iconHeight);
        rotateIcon.layout(offset, 0, iconWidth + offset, iconHeight);

        // The text fills the full width from just below the icon plus padding down to the label's
        // bottom edge.
        bubbleText.layout(0, iconHeight + iconPadding, width, b - t);

        // 紧贴icon右上角
        newAppBadge.layout(offset + iconWidth - newAppHintSize, 0, offset + iconWidth, newAppHintSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setDragListener(OnLabelRemoveListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public final float getElapsedSeconds() {
        return 0.0F;
    }

    public final void setText(CharSequence text) {
        // toString is applied before passing the text on, so any styling spans in the CharSequence
        // are dropped.
        bubbleText.setText(text.toString());
    }

    public final CharSequence getText() {
        return bubbleText.getText();
    }

    public final void setBubbleColor(String rgb) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for strings it cannot parse.
        int color = Color.parseColor(rgb);
        bubbleText.setTextColorAndShadow(color, ColorUtils.withAlpha(200, color));
    }

    public final int getType() {
        return this.type;
    }

    public final void setNewAppVisible(boolean visible) {
        if (visible)
            newAppBadge.setVisibility(VISIBLE);
        else
            newAppBadge.setVisibility(INVISIBLE);
    }

    public final boolean isNewAppVisible() {
        return newAppBadge.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Before each child draw pass, alpha is reapplied only to the icon and the text, leaving
        // the badge and the rotating icon unchanged.
        icon.setAlpha(alpha);
        bubbleText.setAlpha(alpha);
        super.dispatchDraw(canvas);
    }

}
