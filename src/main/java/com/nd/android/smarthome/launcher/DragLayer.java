package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root layer of the home screen. While a drag runs it takes the touch stream and gives it to the
 * drag controller, which floats the dragged image over this layer.
 */
public final class DragLayer extends FrameLayout {
	public DragHelper dragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return dragController != null && dragController.interceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return dragController != null && dragController.handleTouchEvent(event);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return dragController != null && dragController.dispatchUnhandledMove(focused, direction);
	}
}
