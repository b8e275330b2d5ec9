/*
 * Draws an icon drawable at a stored alpha and then layers up to three shared bitmaps from
 * AppEnvironment over it, optionally rotated by AppEnvironment.scaleFactor degrees.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.AlphaTarget;
import com.nd.android.smarthome.ui.common.PaintCache;

/**
 * 在图标上叠加蒙板绘制的图片视图
 */
public class SmartMaskImageView extends ImageView implements AlphaTarget {

	private int alpha = 255;

	public SmartMaskImageView(Context context) {
		super(context);
	}

	public SmartMaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartMaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean maskEnabled = true;

	/**
	 * Paint for the middle mask layer.
	 */
	private Paint maskPaint = new Paint();

	@Override
	public void setAlpha(int alpha) {
		// Only stores the value read at the next draw; no invalidate is triggered.
		this.alpha = alpha;
	}

	private void drawMasks(Canvas canvas) {
		if (maskEnabled) {
			// The order matters because each paint blends with what is already drawn: the
			// thumbnail with the DstIn paint, then the preview with maskPaint, then the wallpaper
			// with the DstOver paint, all at the current alpha. Each bitmap is skipped when null,
			// and all are skipped when maskEnabled is false.
			if (AppEnvironment.thumbnailBitmap != null) {
				canvas.drawBitmap(AppEnvironment.thumbnailBitmap, 0, 0,
						PaintCache.getDstInPaint(alpha));
			}
			
			if (AppEnvironment.previewBitmap != null) {
				maskPaint.setAlpha(alpha);
				canvas.drawBitmap(AppEnvironment.previewBitmap, 0, 0, maskPaint);
			}
			
			if (AppEnvironment.wallpaperBitmap != null) {
				canvas.drawBitmap(AppEnvironment.wallpaperBitmap, 0, 0, PaintCache.getDstOverPaint(alpha));
			}
		}
	}

	private void drawWithAlpha(Canvas canvas, Drawable mDrawable) {
		mDrawable.setAlpha(alpha);
		canvas.save();
		// Applies padding and the image matrix by hand because onDraw here replaces ImageView's
		// own drawing.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.concat(getImageMatrix());
		mDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Nothing is drawn with no drawable or one with zero intrinsic width or height.
		if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
			// 无旋转的情况
			if (AppEnvironment.scaleFactor == 0.0f) {
				drawWithAlpha(canvas, drawable);
				drawMasks(canvas);
			} else {
				// 旋转canvas的情况，只需要对icon进行旋转
				canvas.save();

				// Rotates about the canvas origin, and the masks are drawn inside the same
				// rotation so they stay lined up with the icon.
				canvas.rotate(-AppEnvironment.scaleFactor);
				drawWithAlpha(canvas, drawable);
				drawMasks(canvas);
				canvas.restore();
			}
		}
	}

}
