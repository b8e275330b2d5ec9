package com.nd.android.smarthome.widget.pandawidget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.StringUtils;

/**
 * Stacks the widget view vertically, with an optional text label below it.
 */
public class PandaWidgetViewContainer extends LinearLayout {
	private final LayoutInflater inflater;
	private TextView bottomTextView = null;
	private View contentView;
	private LongPressChecker longPressChecker;

	/**
	 * View.getWindowAttachCount is protected; LongPressChecker reads it through this.
	 */
	final int windowAttachCount() {
		return getWindowAttachCount();
	}
	boolean longPressTriggered;

	public PandaWidgetViewContainer(Context context, View view) {
		super(context);
		// 1 is LinearLayout.VERTICAL.
		setOrientation(1);
		setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		removeView(contentView);
		removeView(bottomTextView);
		contentView = view;
		bottomTextView = (TextView) inflater.inflate(
				R.layout.widget_bottom_text, this, false);
		// -1 is MATCH_PARENT for width and height.
		addView(contentView, new LinearLayout.LayoutParams(-1, -1));
		Object tag = contentView.getTag();
		// The bottom label is added only when the content view's tag is a String.
		if (tag != null && (tag instanceof String)) {
			addView(bottomTextView);
			bottomTextView.setText(tag.toString());
		}
	}

	public final View getContentView() {
		return contentView;
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		longPressTriggered = false;
		if (longPressChecker != null) {
			removeCallbacks(longPressChecker);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		Object tag = getTag();
		boolean flag = false;
		// Only the weibo widget package gets default interception. Every other tag goes through
		// long-press tracking.
		if (tag == null) {
			flag = false;
		} else if (tag instanceof WidgetInfo) {
			WidgetInfo widgetInfo = (WidgetInfo) tag;
			boolean flag1 = StringUtils.isEmpty(widgetInfo.packageName);
			if (flag1) {
				flag = false;
			} else if (widgetInfo.packageName
					.equals("com.nd.android.widget.pandahome.weibo")) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		boolean lr = true;
		if (flag) {
			lr = super.onInterceptTouchEvent(ev);
		} else {
			int add = -1;
			// After a long press has fired, this one event is intercepted and the flag cleared, so
			// the child stops receiving the gesture.
			if (longPressTriggered) {
				longPressTriggered = false;
				add = 1;
			}
			if (add != 1) {
				// 0 is DOWN, 1 is UP, 3 is CANCEL. DOWN schedules the checker after the system
				// long-press timeout, and UP or CANCEL removes it.
				switch (ev.getAction()) {
				case 3:
				case 1: {
					longPressTriggered = false;
					if (longPressChecker != null) {
						removeCallbacks(longPressChecker);
					}
					break;
				}
				case 0: {
					longPressTriggered = false;
					if (longPressChecker == null) {
						longPressChecker = new LongPressChecker(this);
					}
					longPressChecker.recordAttachCount();
					postDelayed(longPressChecker, ViewConfiguration
							.getLongPressTimeout());
					break;
				}
				}
				// Not intercepting lets the child still get taps while the checker waits.
				lr = false;
			} else {
				lr = true;
			}
		}
		return lr;
	}
}
