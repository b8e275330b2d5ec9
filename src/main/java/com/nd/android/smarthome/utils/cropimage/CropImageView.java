/*
 * Draws a bitmap scaled to fit and centred in the view, then each highlight over it through the
 * same matrix. Touch points go back through the inverse matrix, so highlight rects and the deltas
 * handed to moveBy and growBy are in bitmap pixels. The owning CropImage's pickingFace and crop
 * fields are shared state: while picking, a down chooses a highlight; otherwise a down starts a
 * move or resize of crop that lasts until up or cancel.
 */
package com.nd.android.smarthome.utils.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture fitted to the view with the crop highlights over it. Dragging inside the
 * focused highlight moves it, dragging its bottom right corner resizes it; while several faces
 * are offered, a tap picks one.
 */
final class CropImageView extends View {
	/**
	 * Raw list of CropHighlight objects in picture coordinates; FaceCropState adds to it and
	 * onDraw casts each entry back.
	 */
	final List highlights = new ArrayList();
	private final CropImage activity;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Matrix inverse = new Matrix();
	/**
	 * Last touch in picture coordinates, so each move's delta is in bitmap pixels.
	 */
	private float lastX, lastY;
	/**
	 * 0 none, 1 move, 2 resize
	 */
	private int mode;

	CropImageView(Context context, CropImage activity) {
		super(context);
		this.activity = activity;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		// With no bitmap or no size yet the matrix stays identity. Example: a 1000x500 bitmap in a
		// 500x500 view scales by 0.5 to 500x250 and is shifted down 125 to centre it.
		matrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		// Kept in step with matrix so touches can be mapped back.
		matrix.invert(inverse);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;
		canvas.drawBitmap(bitmap, matrix, null);
		for (int i = 0; i < highlights.size(); i++)
			((CropHighlight) highlights.get(i)).draw(canvas, matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float[] p = { event.getX(), event.getY() };
		inverse.mapPoints(p);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The first highlight containing the tap wins; a tap outside all of them leaves
			// picking on.
			if (activity.pickingFace) {
				for (int i = 0; i < highlights.size(); i++) {
					CropHighlight h = (CropHighlight) highlights.get(i);
					if (h.rect.contains(p[0], p[1])) {
						// The chosen face becomes the only crop.
						highlights.clear();
						highlights.add(h);
						h.focused = true;
						activity.crop = h;
						activity.pickingFace = false;
						invalidate();
						break;
					}
				}
				return true;
			}
			if (activity.crop != null) {
				// The corner test runs in view pixels, so the corner is mapped forward and
				// compared with the raw event; at density 2 the slop is 48 pixels.
				float slop = 24f * getResources().getDisplayMetrics().density;
				float[] corner = { activity.crop.rect.right, activity.crop.rect.bottom };
				matrix.mapPoints(corner);
				// Resize is checked first, so near the corner it wins over a move.
				if (Math.abs(corner[0] - event.getX()) < slop && Math.abs(corner[1] - event.getY()) < slop)
					mode = 2;
				else if (activity.crop.rect.contains(p[0], p[1]))
					mode = 1;
			}
			lastX = p[0];
			lastY = p[1];
			break;
		case MotionEvent.ACTION_MOVE:
			// Mode is nonzero only when crop was non-null at the down.
			if (mode == 1)
				activity.crop.moveBy(p[0] - lastX, p[1] - lastY);
			else if (mode == 2)
				activity.crop.growBy(p[0] - lastX, p[1] - lastY);
			lastX = p[0];
			lastY = p[1];
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = 0;
			break;
		}
		return true;
	}
}
