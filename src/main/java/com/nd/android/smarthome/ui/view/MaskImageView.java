/*
 * Draws its drawable, then layers up to three optional bitmaps at the top-left corner in a fixed
 * order: front, base, back. Front and back use paints from PaintCache, and the base bitmap uses no
 * paint. setOverlayEnabled(false) turns all three off while keeping them stored. The setters only
 * store references and don't invalidate, so a change shows on the next redraw.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.ui.common.PaintCache;

public class MaskImageView extends ImageView {
	private boolean overlayEnabled = true;
	private Bitmap frontBitmap;
	private Bitmap baseBitmap;
	private Bitmap backBitmap;
	
	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskImageView(Context context) {
		super(context);
	}

	public final void setFrontBitmap(Bitmap frontBitmap) {
		this.frontBitmap = frontBitmap;
	}

	public final void setOverlayEnabled(boolean overlayEnabled) {
		this.overlayEnabled = overlayEnabled;
	}

	public final void setBaseBitmap(Bitmap baseBitmap) {
		this.baseBitmap = baseBitmap;
	}

	public final void setBackBitmap(Bitmap backBitmap) {
		this.backBitmap = backBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips super.onDraw and draws the drawable with its own bounds, so nothing at all is
		// drawn when the drawable is missing or has a zero intrinsic size.
		Drawable drawable = getDrawable();
		if(drawable==null || drawable.getIntrinsicWidth()==0 || drawable.getIntrinsicHeight()==0)
			return;
		drawable.draw(canvas);
		if(overlayEnabled){
			if (frontBitmap != null)
				canvas.drawBitmap(frontBitmap, 0, 0, PaintCache.getDstInPaint(255));
			if (baseBitmap != null)
				canvas.drawBitmap(baseBitmap, 0, 0, null);
			if (backBitmap != null)
				canvas.drawBitmap(backBitmap, 0, 0, PaintCache.getDstOverPaint(255));
		}
	}
}
