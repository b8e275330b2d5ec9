package com.nd.android.smarthome.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Hosts a system app widget on the desktop. A press held as long as a long press goes to the
 * desktop's long-click listener, so the widget can be dragged.
 */
public final class LauncherAppWidgetHostView extends AppWidgetHostView {
	private boolean hasPerformedLongPress;
	private final Runnable checkLongPress = new Runnable() {
		@Override
		public void run() {
			if (getParent() != null && hasWindowFocus() && !hasPerformedLongPress && performLongClick()) {
				hasPerformedLongPress = true;
			}
		}
	};

	public LauncherAppWidgetHostView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (hasPerformedLongPress) {
			hasPerformedLongPress = false;
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hasPerformedLongPress = false;
			postDelayed(checkLongPress, android.view.ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			hasPerformedLongPress = false;
			removeCallbacks(checkLongPress);
			break;
		default:
			break;
		}
		return false;
	}
}
