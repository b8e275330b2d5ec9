/*
 * Text view that serves as a drag source and drop target. It accepts drops only from a
 * SmartGroupIconAreaView, and only while accepting is enabled. It times how long a drag has
 * hovered over it and exposes a checksum of its last layout bounds.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.nd.android.smarthome.ui.smartdrag.DragInfo;
import com.nd.android.smarthome.ui.smartdrag.DragSource;

public class SmartTextView extends TextView implements DragSource {

	/**
	 * Sum of the last layout edges, so a changed sum signals the view moved or resized.
	 */
	private int layoutSum;
	private long startTime;
	private int position;
	private boolean enabled = true;
	
	public SmartTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onDragEnter() {
		// Each drag entry restarts the timer read by getElapsedSeconds.
		startTime = System.currentTimeMillis();
	}

	@Override
    public final void onDrop(DragInfo aSource, Object aData) {
	}

	@Override
	public final void setAccepting(boolean value) {
		enabled = value;
	}

	@Override
	public final boolean acceptsDrop(DragInfo info) {
        // Any other drag info is refused, whatever the accepting flag says.
        if (info instanceof SmartGroupIconAreaView) {
            return enabled;
        }
        return false;
	}

	@Override
	public final void onDragExit() {
	}

	@Override
	public final int getLayoutSum() {
		return layoutSum;
	}

	@Override
	public final int getPosition() {
		return position;
	}

	@Override
	public final float getElapsedSeconds() {
		// For example, a drag entered 2500 ms ago gives 2.5 seconds.
		return (System.currentTimeMillis() - startTime) / 1000f;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// For example, bounds 10, 20, 110, 70 give a sum of 210.
		layoutSum = left + top + right + bottom;
	}
}
