/*
 * Draws a black line along the top edge of the view, spanning its full width.
 */
package com.nd.android.smarthome.utils.fileselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View{
	
	private Paint paint;

	public LineView(Context context,AttributeSet attributeset){
		super(context, attributeset);
		 // The anti-aliased four-pixel stroke paint is built once here and reused on every draw.
		 paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 paint.setStyle(Paint.Style.STROKE);
		 paint.setStrokeWidth(4);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		invalidate();		
		paint.setColor(0xff000000);
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		super.onDraw(canvas);
	}
	
}
