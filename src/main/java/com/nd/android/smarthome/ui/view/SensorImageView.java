/*
 * Draws the image rotated about the canvas origin, the view's top-left corner, by
 * AppEnvironment.scaleFactor degrees, read on every draw. Saving before and restoring after keeps
 * the rotation out of later drawing.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 按全局角度旋转后绘制图片的ImageView
 *
 */
public class SensorImageView extends ImageView {

	public SensorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SensorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(AppEnvironment.scaleFactor);
		super.onDraw(canvas);
		canvas.restore();
	}
}
