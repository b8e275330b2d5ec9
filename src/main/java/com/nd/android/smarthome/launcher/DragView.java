/*
 * Draws a dragged item's bitmap inside a FrameLayout, sized exactly to the bitmap and placed by
 * left and top margins with top-left gravity. show adds it, move shifts the margins and requests
 * layout, and remove detaches it and recycles the bitmap, so an instance serves one drag only.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The half-transparent image of a dragged item. The drag layer hosts it, placed by its top-left
 * corner.
 */
public final class DragView extends View {
	private final Bitmap bitmap;
	private final Paint paint = new Paint();

	DragView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		// 0xCC of 0xFF, roughly 80% opacity.
		paint.setAlpha(0xCC);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
	}

	final void show(ViewGroup layer, int left, int top) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(),
				bitmap.getHeight(), Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = left;
		lp.topMargin = top;
		layer.addView(this, lp);
	}

	final void move(int left, int top) {
		// Only valid after show, since the layout params come from the layer.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.leftMargin = left;
		lp.topMargin = top;
		requestLayout();
	}

	final void remove() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		bitmap.recycle();
	}
}
