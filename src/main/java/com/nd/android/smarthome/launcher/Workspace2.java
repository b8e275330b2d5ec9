package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the drag controllers. A controller watches the touch stream of its host layer, floats an
 * image of the dragged item under the finger and hands the item to the drop target below it.
 */
public abstract class Workspace2 {
	/**
	 * The item moves: its source view is hidden while the image is dragged.
	 */
	public static final int DRAG_ACTION = 0;

	/**
	 * The item is copied out of an application list: its source view stays visible.
	 */
	public static final int DRAG_SOURCE_APPS = 1;

	final Context context;

	/**
	 * Paged by ScrollRunnable while the dragged item rests at an edge.
	 */
	DragScroller scroller;

	View resizeHandler;

	LauncherItemInfo itemInfo;

	/**
	 * 1 while a ScrollRunnable is pending, so at most one is posted.
	 */
	int scrollState;

	public Workspace2(Context context) {
		this.context = context;
	}

	/**
	 * Lets the next edge contact post another scroll.
	 */
	final void resetScrollState() {
		scrollState = 0;
	}

	public abstract void startDrag(View view, ViewStateListener source, Object dragInfo, int dragAction);

	public abstract void startDragWithBitmap(Bitmap bitmap, int x, int y, int width, int height,
			ViewStateListener source, Object dragInfo);

	public abstract boolean isDragging();

	public abstract boolean interceptTouchEvent(MotionEvent event);

	public abstract boolean handleTouchEvent(MotionEvent event);

	public abstract void cancelDrag();

	public abstract boolean dispatchUnhandledMove(View view, int direction);

	public abstract void setScrollBounds(RectF bounds);

	public abstract void setWindowToken(IBinder token);

	public abstract void setFocusParent(View view);

	public abstract void setScrollParent(View view);
}
