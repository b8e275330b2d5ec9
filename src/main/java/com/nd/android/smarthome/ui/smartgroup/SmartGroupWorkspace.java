/*
 * Hands attachment, touch interception and touch handling to a DragController, so
 * setDragController must be called before the view is attached or touched.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.nd.android.smarthome.ui.smartdrag.DragController;

/**
 * 将窗口和触摸事件转发给拖拽控制器
 */
public class SmartGroupWorkspace extends LinearLayout{
	public SmartGroupWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private DragController dragController;

	public final void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		dragController.attachWindow(getWindowToken());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return dragController.onInterceptTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return dragController.onTouch(event);
	}
}
