/*
 * Gives an ImageView drag and pinch zoom through its own matrix. Each gesture snapshots the
 * matrix, and every move rebuilds it from that snapshot plus the total offset or scale since the
 * gesture began, so steps do not pile up. The state lives in the listener, so views sharing one
 * listener share one matrix.
 */
package com.nd.android.smarthome.utils.cropimage;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag and pinch zoom for an ImageView's picture.
 */
public final class ImageTouchListener implements View.OnTouchListener {
	private final Matrix matrix = new Matrix();
	private final Matrix startMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float startDistance = 1f;
	/**
	 * 0 none, 1 drag, 2 zoom
	 */
	private int mode = 0;

	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking strips the pointer index so second-finger down and up match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// On the first touch the current image matrix is adopted so the picture does not jump.
			if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
				// Keep the picture where the old scale type drew it.
				matrix.set(view.getImageMatrix());
				view.setScaleType(ImageView.ScaleType.MATRIX);
				view.setImageMatrix(matrix);
			}
			startMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Finger gaps under 10 pixels are ignored, which also keeps the later division away
			// from zero.
			if (startDistance > 10f) {
				startMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting either finger ends the gesture; the remaining finger drags only after a new
		// down.
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.set(startMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == 2 && event.getPointerCount() > 1) {
				// Fingers 100 pixels apart at the start and 150 now give a scale of 1.5 around
				// their start midpoint.
				float scale = distance(event) / startDistance;
				matrix.set(startMatrix);
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			view.setImageMatrix(matrix);
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		if (event.getPointerCount() < 2)
			return 0f;
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
