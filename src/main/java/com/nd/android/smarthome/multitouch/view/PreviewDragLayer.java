package com.nd.android.smarthome.multitouch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the screen preview; holds the preview workspace and its edge-scroll state.
 */
public final class PreviewDragLayer extends FrameLayout {
	PreviewWorkspace previewWorkspace;

	/**
	 * 1 while a PreviewDragTask is pending.
	 */
	private int scrollState;

	public PreviewDragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setWorkspace(PreviewWorkspace workspace) {
		previewWorkspace = workspace;
	}

	/**
	 * Lets the next edge contact post another scroll.
	 */
	static void clearScrollState(PreviewDragLayer layer) {
		layer.scrollState = 0;
	}
}
