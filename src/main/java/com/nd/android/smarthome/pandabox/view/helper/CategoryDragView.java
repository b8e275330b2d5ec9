/*
 * Floating copy of a dragged item, drawn in its own sub-panel window above the host window. The
 * constructor enlarges the bitmap so it is 20 pixels wider. show() adds the window and sets a draw
 * scale of 1/bitmapScale, so the image first appears at its original size, centred in the larger
 * bounds. moveTo() keeps the window at a fixed offset from the finger, and remove() detaches it,
 * which recycles the bitmap.
 */
package com.nd.android.smarthome.pandabox.view.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class CategoryDragView extends View {
	private Paint paint;
	private Bitmap bitmap;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private float bitmapScale;
	private float scale = 1.0f;
	private int offsetX;
	private int offsetY;

	public CategoryDragView(Context context, Bitmap bitmap, int touchX,
			int touchY, int w, int h) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Example: w = 100 gives bitmapScale 1.2, so a 100x50 source becomes about 120x60; the
		// height grows by the same factor, not by 20.
		float originWidth = w;
		// Enlarge the drag image by 20 pixels in width
		this.bitmapScale = (20.0F + originWidth) / originWidth;
		Matrix matrix = new Matrix();
		matrix.setScale(this.bitmapScale, this.bitmapScale);
		this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		// touchX/touchY are the touch point inside the source view; the extra 10 is half the
		// 20-pixel widening, so the enlarged window starts 10 pixels left of the source's left
		// edge.
		this.offsetX = (touchX + 10);
		this.offsetY = (touchY + 10);
	}

	public final void remove() {
		windowManager.removeView(this);
	}

	/**
	 * Uses the same offset from the finger as show(); layoutParams is only assigned in show(), so
	 * show() must be called first.
	 */
	public final void moveTo(int x, int y) {
		this.layoutParams.x = (x - this.offsetX);
		this.layoutParams.y = (y - this.offsetY);
		windowManager.updateViewLayout(this, this.layoutParams);
	}

	/**
	 * binder is the host window's token, which a sub-panel window needs; touchX/touchY are raw
	 * screen coordinates of the touch-down point.
	 */
	public final void show(IBinder binder, int touchX, int touchY) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, touchX - this.offsetX, touchY - this.offsetY,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.token = binder;
		params.setTitle("DragView");
		this.layoutParams = params;
		windowManager.addView(this, params);
		// Example: bitmapScale 1.2 gives scale of about 0.833, so onDraw shrinks the enlarged
		// image back to the source's size.
		scale = 1.0f / this.bitmapScale;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap belongs to this view and cannot be drawn after recycling, so the view must
		// not be shown again once removed.
		bitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The 0.999 threshold skips the transform while scale is effectively 1, as it is before
		// show().
		if (scale < 0.999F) {
			float originWidth = bitmap.getWidth();
			float originHeight = bitmap.getHeight();
			// Centres the shrunken image.
			float offsetX = (originWidth - originWidth * scale) / 2F;
			float offsetY = (originHeight - originHeight * scale) / 2F;
			canvas.translate(offsetX, offsetY);
			canvas.scale(scale, scale);
		}
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The window is sized to the enlarged bitmap so the image still fits if it is drawn
		// unscaled.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}
}
