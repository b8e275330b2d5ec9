/*
 * A ViewGroup that shows an icon with a mask layer above it and a bubble text label below, and
 * acts as a drag target for item drags. Children are positioned by hand in onLayout. dispatchDraw
 * hides everything in state 1 and otherwise pushes the stored alpha to the mask and label. The
 * drag methods only accept ItemDragObject while drag is enabled, time drags from onDragStart, and
 * report a layout signature taken from the last layout bounds.
 */
package com.nd.android.moborobo.home.ui.smartgroup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.ui.Maskable;
import com.nd.android.moborobo.home.ui.SmartBubbleTextView;
import com.nd.android.moborobo.home.ui.smartdrag.DragObject;
import com.nd.android.moborobo.home.ui.smartdrag.DragTarget;
import com.nd.android.moborobo.home.utils.ColorUtils;
import com.nd.android.moborobo.launcher.R;

/**
 *	多文件夹平铺配置的图标控件
 *
 */
public class SmartMaskTextViewGroup extends ViewGroup implements Maskable,
		DragTarget {
	private ImageView icon;
	private SmartMaskImageView mask;
	private SmartBubbleTextView label;
	private int topPadding;
	/**
	 * When this equals 1, dispatchDraw skips all children.
	 */
	private int state;
	private int textColor;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Not a bottom edge: it holds l + t + r + b from the last onLayout and is returned as the
	 * layout signature.
	 */
	private int bottom;
	private int dropZone;
	/**
	 * Set by onDragStart; getElapsed measures from it.
	 */
	private long startTime;
	private boolean dragEnabled = true;

	private int alpha = 255;

	public SmartMaskTextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmartMaskTextViewGroup(Context context) {
		super(context);
		init(context);
	}

	public SmartMaskTextViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		Resources res = context.getResources();
		// Dimensions are read as floats and truncated to whole pixels.
		topPadding = (int) res.getDimension(R.dimen.vg_top_padding);
		iconWidth = (int) res.getDimension(R.dimen.app_icon_size);
		iconHeight = (int) res.getDimension(R.dimen.app_icon_size);
		label = new SmartBubbleTextView(context, AppConfig.bubbleSizeUnit * 4);
		mask = new SmartMaskImageView(context);
		mask.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon = new ImageView(context);
		// Children are added icon, mask, label, so the mask is drawn over the icon.
		addView(icon);
		addView(mask);
		addView(label);
	}

	@Override
	public final void onDragStart() {
		startTime = System.currentTimeMillis();
	}

	public final void setDropZone(int zone) {
		dropZone = zone;
	}

	public final void setIconBitmap(Bitmap bitmap) {
		mask.setImageBitmap(bitmap);
	}

	public final void setLabelBackground(Drawable drawable) {
		label.setBackgroundDrawable(drawable);
	}

	@Override
	public final void onDrop(DragObject draged, Object data) {

	}

	public final void setText(CharSequence cs) {
		label.setLabelText(cs.toString());
	}

	public final void setTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException for an unrecognised string; the label's
		// second color comes from ColorUtils.deriveColor with 200 and this color.
		textColor = Color.parseColor(color);
		label.setLabelColors(textColor, ColorUtils.deriveColor(200,
				textColor));
	}

	@Override
	public final void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	@Override
	public final boolean acceptsDrag(DragObject dragged) {
		// Only ItemDragObject drags are accepted, and only while setDragEnabled has left drag on.
		if(dragged instanceof ItemDragObject) {
			return dragEnabled;
		}
		return false;
	}

	@Override
	public final void onDragExit() {

	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setMaskVisible(boolean visible) {
		mask.maskEnabled = visible;
	}

	@Override
	public final int getLayoutSignature() {
		return bottom;
	}

	@Override
	public final int getDropZone() {
		return dropZone;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// nothing is drawn while in state 1
		if (state != 1) {
			// Both branches end with the mask and label holding the current alpha before the
			// children draw.
			if (alpha != 255) {
				mask.setAlpha(alpha);
				label.setAlpha(alpha);
			} else {
				mask.setAlpha(255);
				label.setAlpha(255);
			}
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public final float getElapsed() {
		// Seconds since onDragStart, e.g. 1500 ms gives 1.5f; before any drag start, startTime is
		// 0, so this counts from the epoch.
		return (System.currentTimeMillis() - startTime) / 1000f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// Centers the icon horizontally: a width of 120 with iconWidth 72 gives left 24. The icon
		// and mask share this rect at the top.
		int left = (w - iconWidth) / 2;
		icon.layout(left, 0, left + iconWidth, iconHeight);
		mask.layout(left, 0, left + iconWidth, iconHeight);
		// The label fills the full width from topPadding below the icon down to the bottom.
		label.layout(0, iconHeight + topPadding, w, h);
		// Any change to the bounds usually changes this sum, e.g. 0, 10, 100, 150 gives 260.
		bottom = l + t + r + b;
	}

	@Override
	public void setAlpha(int a) {
		// Only stored; it reaches the children in the next dispatchDraw.
		this.alpha = a;
	}


}
