package com.nd.android.smarthome.utils.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 裁剪框: a crop rectangle in picture coordinates, drawn over the picture.
 */
final class CropHighlight {
	/**
	 * The crop area in picture pixels.
	 */
	final RectF rect;

	/**
	 * Only the focused highlight is drawn with its handles and can be moved.
	 */
	boolean focused;

	private final Rect bounds;
	/**
	 * Width over height kept while resizing, 0 for free.
	 */
	private final float aspect;
	private final Paint outline = new Paint();
	private final Paint shade = new Paint();

	CropHighlight(Rect bounds, RectF rect, float aspect) {
		this.bounds = bounds;
		this.rect = rect;
		this.aspect = aspect;
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(3f);
		outline.setAntiAlias(true);
		shade.setColor(0x88000000);
	}

	void draw(Canvas canvas, Matrix matrix) {
		RectF screen = new RectF();
		matrix.mapRect(screen, rect);
		if (focused) {
			// Darken everything outside the crop area.
			Path path = new Path();
			path.addRect(screen, Path.Direction.CW);
			canvas.save();
			canvas.clipOutPath(path);
			canvas.drawPaint(shade);
			canvas.restore();
		}
		outline.setColor(focused ? Color.rgb(255, 136, 0) : Color.WHITE);
		canvas.drawRect(screen, outline);
		if (focused)
			canvas.drawCircle(screen.right, screen.bottom, 12f, outline);
	}

	/**
	 * Moves the rectangle, kept inside the picture.
	 */
	void moveBy(float dx, float dy) {
		dx = Math.max(bounds.left - rect.left, Math.min(bounds.right - rect.right, dx));
		dy = Math.max(bounds.top - rect.top, Math.min(bounds.bottom - rect.bottom, dy));
		rect.offset(dx, dy);
	}

	/**
	 * Moves the bottom right corner, keeping the aspect and a 16 pixel minimum.
	 */
	void growBy(float dx, float dy) {
		float width = Math.max(16f, Math.min(bounds.right - rect.left, rect.width() + dx));
		float height = Math.max(16f, Math.min(bounds.bottom - rect.top, rect.height() + dy));
		if (aspect > 0) {
			if (width / aspect > height)
				width = height * aspect;
			else
				height = width / aspect;
		}
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;
	}

	Rect getCropRect() {
		return new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
	}
}
