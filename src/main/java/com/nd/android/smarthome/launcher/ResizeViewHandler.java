package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Frame shown around an item being resized: green while the cells under it are free, red while
 * they are taken.
 */
final class ResizeViewHandler extends View {
	private final Paint paint = new Paint();
	private boolean occupied;

	ResizeViewHandler(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4.0F);
	}

	final void setOccupied(boolean occupied) {
		this.occupied = occupied;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(occupied ? 0xFFFF0000 : 0xFF00FF00);
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}
