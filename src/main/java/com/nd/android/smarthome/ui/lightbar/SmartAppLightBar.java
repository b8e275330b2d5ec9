package com.nd.android.smarthome.ui.lightbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.ui.GridMetrics;

/**
 * Page indicator of the group grid: the current group's icon, then one dot per page.
 */
public class SmartAppLightBar extends SmartCommonLightbar {
	private ImageView iconView;

	public SmartAppLightBar(Context context) {
		super(context);
		init(context);
	}

	public SmartAppLightBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		iconView = new ImageView(context);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		firstDot = 1;
	}

	public final void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	/**
	 * SmartGroup2D answers the page count as getColumnCount and the current page as getItemCount.
	 */
	public final void bindGroup(GridMetrics group) {
		setPageCount(group.getColumnCount(), group.getItemCount());
	}
}
