/*
 * Draws a single black horizontal line along the top edge of the view, using a 4-pixel
 * anti-aliased stroke set up in the constructor.
 */
package com.nd.android.moborobo.home.utils.fileselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View{
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public LineView(Context context,AttributeSet attrs){
		super(context,attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		invalidate();
		paint.setColor(Color.BLACK);
		// The line runs along y=0, and the stroke is centred on that line, so only the lower half
		// of its 4-pixel width falls inside the view.
		canvas.drawLine(0, 0, this.getWidth(), 0, paint);
		super.onDraw(canvas);
	}
}
