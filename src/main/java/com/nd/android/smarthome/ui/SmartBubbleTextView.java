/*
 * Draws one line of text whose paint alpha and shadow follow setAlpha. The x position and bubble
 * bounds are worked out on the first draw after setText and cached, with -1 as the recompute
 * marker. The baseline is fixed at 2.5 or 3 times AppEnvironment.screenHeight, depending on the
 * narrow flag chosen in the constructor. Touches are not consumed, and a background drawable is
 * kept locally instead of being handed to View.
 */
package com.nd.android.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.SettingsPrefs;

public class SmartBubbleTextView extends View implements AlphaTarget {
    /**
     * Null until setText runs; onDraw calls text.length(), so setText must come before the first
     * draw that reaches the text.
     */
    private String text;

    /**
     * -1 means "not yet computed"; setText resets it, and onDraw fills it in.
     */
    private float textX = -1;

    private float textY = -1;

    /**
     * Starts at 0; onDraw copies it onto the stored background drawable each time it draws.
     */
    private int alpha;

    private Paint paint = new Paint();
    
    /**
     * Only this field holds the drawable, because setBackgroundDrawable below does not pass it to
     * View.
     */
    private Drawable background;
    
    /**
     * Kept so setAlpha can restore the shadow after it has been removed.
     */
    private int shadowColor;
    private boolean shadowEnabled = true;
    /**
     * Fixed in the constructor; it selects the lower of the two baselines in onDraw.
     */
    private boolean narrowText;
    
    private Rect textBounds = new Rect();
    /**
     * Recomputed together with the cached text position in onDraw.
     */
    private Rect bubbleBounds = new Rect();
    
    public SmartBubbleTextView(Context context, int nCellWidth) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.icon_text_size));
        
        // For example, with AppEnvironment.screenHeight 10 and nCellWidth 25, 25 < 30 marks the
        // text narrow, and its baseline becomes 25 instead of 30.
        if (nCellWidth < 3 * AppEnvironment.screenHeight) {
        	narrowText = true;
        }
    }
    
    public final String getText() {
        return text;
    }

    /**
     * Does not reset textX, so the position cached for the old size stays until the next setText.
     */
    public final void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public final void setTextColorAndShadow(int color, int shadowColor) {
        this.shadowColor = shadowColor;
        // Paint.setColor also sets the paint alpha from the color, so call setAlpha afterwards to
        // keep a faded alpha.
        paint.setColor(color);
        paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
    }

    /**
     * Null is stored as an empty string so measuring in onDraw does not fail.
     */
    public final void setText(String text) {
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }
        // Both markers are reset so the next draw recomputes the position for the new text.
        textX = -1;
        textY = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Text is drawn only when SettingsPrefs.isTextVisible() returns false; otherwise onDraw
    	// draws nothing.
    	if (!SettingsPrefs.isTextVisible()) {
	        if (textX == -1) {
	            float textWidth = paint.measureText(text, 0, text.length());
	            
	            float widthLeft = getWidth() - textWidth;
	            // Text at least as wide as the view starts at AppEnvironment.screenHeight instead
	            // of being centered. Otherwise it is centered: view width 120 and text width 80
	            // give textX 20.
	            if (widthLeft <= 0) {
	                textX = AppEnvironment.screenHeight;
	            } else {
	                textX = widthLeft / 2;
	            }
	
	            // The bubble reaches one AppEnvironment.screenHeight beyond the text on each side,
	            // and its right edge is clamped to getRight(). With screenHeight 10 and the
	            // example above, left is 10 and right is 110.
	            bubbleBounds.left = (int) (textX - AppEnvironment.screenHeight);
	            bubbleBounds.right = (int) (bubbleBounds.left + textWidth + 2 * AppEnvironment.screenHeight);
	            if (bubbleBounds.right >= getRight()) {
	                bubbleBounds.right = getRight();
	            }
	        }
	
	        if (textY == -1) {
	            paint.getTextBounds(text, 0, text.length(), textBounds);
	            // heightLeft is an int, so the halving truncates: 7 gives a textY of 3.
	            int heightLeft = getHeight() - (textBounds.bottom - textBounds.top);
	            if (heightLeft <=0 ) {
	                textY = 0;
	            } else {
	                textY = heightLeft / 2;
	            }
	
	            // The bubble's vertical extent does not depend on the text. It runs from
	            // statusBarHeight to 6 times screenHeight minus statusBarHeight, capped at the
	            // view height.
	            bubbleBounds.top = 0 + AppEnvironment.statusBarHeight;
	            bubbleBounds.bottom = 6 * AppEnvironment.screenHeight - AppEnvironment.statusBarHeight;
	            
	            if (bubbleBounds.bottom > getHeight()) {
	                bubbleBounds.bottom = getHeight();
	            }
	        }
	
	        // The background's alpha is updated here, but onDraw does not draw the background
	        // itself.
	        if (background != null) {
	            background.setAlpha(alpha);
	        }
	
	        // The baseline comes from narrowText, not from the cached textY.
	        if (narrowText) {
	            canvas.drawText(text, textX, 2.5f * AppEnvironment.screenHeight, paint);
	        } else {
	        	canvas.drawText(text, textX, 3 * AppEnvironment.screenHeight, paint);
	        }
    	}
    }

    /**
     * Returning false leaves the touch unconsumed, so it falls through to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Override to throw away the touch events.
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        if (shadowEnabled){
            // Any alpha below full opacity drops the shadow to radius 0; at 255 the 1-pixel shadow
            // set in setTextColorAndShadow comes back. For example, alpha 128 draws without a
            // shadow.
            if (this.alpha != 255) {
                paint.setShadowLayer(0, 0, 0, shadowColor);
            } else {
                paint.setShadowLayer(1.0f, 1.0f, 1.0f, shadowColor);
            }
        }
    }

    /**
     * Stores the drawable without calling super, so View never receives it as its background.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }
    
}
