/*
 * Makes a launcher cell from three stacked children, a plain icon view, a mask image view and a
 * bubble label, and acts as an alpha target and drag source. onLayout centres the icon and mask
 * horizontally at the top and fills the rest below them with the label. It records the layout
 * bounds sum for getLayoutSum. dispatchDraw passes the group's alpha to the mask and label each
 * frame, or draws nothing when the visibility mode is 1. Drops are accepted only from
 * SmartGroupIconAreaView drag info while accepting is enabled.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.AlphaTarget;
import com.nd.android.smarthome.ui.SmartBubbleTextView;
import com.nd.android.smarthome.ui.smartdrag.DragInfo;
import com.nd.android.smarthome.ui.smartdrag.DragSource;
import com.nd.android.smarthome.utils.ColorUtils;

/**
 * 集合几个图层的组件
 */
public class SmartMaskTextViewGroup extends ViewGroup implements AlphaTarget,
		DragSource {
	private int alpha = 0xFF;
	private SmartMaskImageView maskView;
	private ImageView iconView;
	private SmartBubbleTextView labelView;
	private int topPadding;
	private int labelColor;
	private int bubbleAlpha;	
	private int iconWidth;
	private int iconHeight;
	private long startTime;
	private int layoutHash;
	
	private int visibilityMode;

	
	private boolean acceptsDrops = true;


	public SmartMaskTextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmartMaskTextViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SmartMaskTextViewGroup(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		Resources res = context.getResources();
		topPadding = (int) res.getDimension(R.dimen.vg_top_padding);
		iconWidth = (int) res.getDimension(R.dimen.app_icon_size);
		iconHeight = (int) res.getDimension(R.dimen.app_icon_size);
		labelView = new SmartBubbleTextView(context,
				AppEnvironment.screenHeight * 4);
		maskView = new SmartMaskImageView(context);
		maskView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView = new ImageView(context);
		
		// Children are added in drawing order, so the mask draws over the icon view and the label
		// draws last.
		addView(iconView);
		addView(maskView);
		addView(labelView);
	}

	@Override
	public final void onDragEnter() {
		// Start time for getElapsedSeconds, which measures from the latest drag enter in
		// wall-clock milliseconds.
		startTime = System.currentTimeMillis();
	}

	public final void setBubbleAlpha(int alpha) {
		bubbleAlpha = alpha;
	}

	public final void setIconBitmap(Bitmap bitmap) {
		// The bitmap goes to the mask view, which draws it with the mask layers; the plain
		// iconView gets no image here.
		maskView.setImageBitmap(bitmap);
	}

	public final void setBubbleBackground(Drawable background) {
		labelView.setBackgroundDrawable(background);
	}

	@Override
	public final void onDrop(DragInfo captured, Object dragAction) {
	}

	public final void setLabelText(CharSequence title) {
		// title must not be null, because toString is called on it.
		labelView.setText(title.toString());
	}

	public final void setLabelColor(String color) {
		// Color.parseColor throws IllegalArgumentException on an unparseable string. The shadow
		// uses the same color passed through ColorUtils.withAlpha with 0xc8.
		labelColor = Color.parseColor(color);
		labelView.setTextColorAndShadow(labelColor,
				ColorUtils.withAlpha(0xc8, labelColor));
	}

	@Override
	public final void setAccepting(boolean enabled) {
		acceptsDrops = enabled;
	}

	/**
	 * 只接受来自SmartGroupIconAreaView的拖拽，且需允许放置
	 */
	@Override
	public final boolean acceptsDrop(DragInfo info) {
		return info instanceof SmartGroupIconAreaView ? acceptsDrops : false;
	}

	@Override
	public final void onDragExit() {
	}

	/**
	 * 为1时不绘制内容
	 * @param mode
	 */
	public final void setVisibilityMode(int mode) {
		visibilityMode = mode;
	}

	public final void setMaskEnabled(boolean enabled) {
		maskView.maskEnabled=enabled;
	}

	@Override
	public final int getLayoutSum() {
		return layoutHash;
	}

	@Override
	public final int getPosition() {
		// Returns the bubble alpha stored by setBubbleAlpha.
		return bubbleAlpha;
	}

	@Override
	public final float getElapsedSeconds() {
		return (System.currentTimeMillis() - startTime) / 1000.0F;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(visibilityMode == 1){
			return;
		}
		// Both branches give the children the group's alpha, pushed just before they draw, since
		// their setAlpha only stores it.
		if(alpha!=0xFF){
			maskView.setAlpha(alpha);
			labelView.setAlpha(alpha);
		}else{
			maskView.setAlpha(0xFF);
			labelView.setAlpha(0xFF);
		}
			super.dispatchDraw(canvas);
	}

	
	/**
	 * 布局混合图层
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centres the icon horizontally. A cell 100 px wide with 72 px icons puts them at 14..86,
		// and the label runs from iconHeight + topPadding to the bottom across the full width.
		int left = (r - l - iconWidth) / 2;
		int right = left + iconWidth;

		iconView.layout(left, 0, right, iconHeight);
		maskView.layout(left, 0, right, iconHeight);
		labelView.layout(0, iconHeight+topPadding, r-l, b-t);	
		// This sum of the parent-relative bounds is what getLayoutSum reports; different bounds
		// can give the same sum.
		layoutHash = l + t + r + b;
	}

	@Override
	protected void onMeasure(int wMeasure, int hMeasure) {	
		super.onMeasure(wMeasure, hMeasure);
	}
	
	@Override
	public void setAlpha(int alpha) {
		// Only stored; dispatchDraw applies it to the mask and label at the next draw.
		this.alpha =alpha;
	}
}
