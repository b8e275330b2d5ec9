/*
 * Image view that, once AppEnvironment.screenWidth is nonzero, draws its image through a Camera
 * rotation about the X axis, using that value as the angle in degrees. The rotation is applied
 * between canvas save and restore, so drawing after it is unaffected; with a zero value the image
 * is drawn normally.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.core2.AppEnvironment;

public class SmartRotateImageView extends ImageView {

	public SmartRotateImageView(Context context) {
		super(context);
	}

	public SmartRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartRotateImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if ( AppEnvironment.screenWidth != 0 ) {
			// A new Camera and Matrix are built on every draw pass.
			Camera camera = new Camera();
			Matrix rotateMatrix = new Matrix();

			camera.rotateX(AppEnvironment.screenWidth );
			camera.getMatrix(rotateMatrix);

			canvas.save();
			canvas.concat(rotateMatrix);

			super.onDraw(canvas);

			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
