/*
 * Wraps a widget view in a vertical layout and adds a caption below it when the view's tag is a
 * String. It also detects long presses through onInterceptTouchEvent. On ACTION_DOWN it posts a
 * LongPressChecker after the long-press timeout, and UP or CANCEL remove it. Once the checker's
 * long click succeeds, the next intercepted event is taken by this container. longPressTriggered
 * is the state shared with the checker.
 */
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
	/**
	 * Set by LongPressChecker when performLongClick succeeds. It is cleared by the next
	 * intercepted event, by DOWN, UP and CANCEL, and by cancelLongPress.
	 */
	boolean longPressTriggered;

	public PandaWidgetViewContainer(Context context, View view) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		removeView(contentView);
		removeView(bottomTextView);
		contentView = view;
		bottomTextView = (TextView) inflater.inflate(
				R.layout.widget_bottom_text, this, false);
		// The content view is added first and fills the container, and the caption, if any,
		// follows it.
		addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Object tag = contentView.getTag();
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
		// Only a WidgetInfo tag whose package is "com.nd.android.widget.pandahome.weibo" falls
		// back to LinearLayout's own interception. Any other tag, or no tag, goes through the
		// long-press handling.
		Object tag = getTag();
		boolean defaultIntercept = false;
		if (tag == null) {
			defaultIntercept = false;
		} else if (tag instanceof WidgetInfo) {
			WidgetInfo widgetInfo = (WidgetInfo) tag;
			if (StringUtils.isEmpty(widgetInfo.packageName)) {
				defaultIntercept = false;
			} else if (widgetInfo.packageName
					.equals("com.nd.android.widget.pandahome.weibo")) {
				defaultIntercept = true;
			} else {
				defaultIntercept = false;
			}
		} else {
			defaultIntercept = false;
		}
		boolean intercept = true;
		if (defaultIntercept) {
			intercept = super.onInterceptTouchEvent(ev);
		} else {
			int pressState = -1;
			// pressState 1 means the long press has already fired. This event is then intercepted
			// and the flag is cleared, so the child does not also act on it.
			if (longPressTriggered) {
				longPressTriggered = false;
				pressState = 1;
			}
			if (pressState != 1) {
				// DOWN schedules the checker after the system long-press timeout, and UP or CANCEL
				// removes it.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					longPressTriggered = false;
					if (longPressChecker != null) {
						removeCallbacks(longPressChecker);
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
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
				// Other events are not intercepted, so the child keeps receiving touches until a
				// long press fires.
				intercept = false;
			} else {
				intercept = true;
			}
		}
		return intercept;
	}
}
