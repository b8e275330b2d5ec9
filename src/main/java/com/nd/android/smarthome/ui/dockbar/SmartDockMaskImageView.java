/*
 * Stretches its drawable to the view's full size. When masking is on, it draws the drawable
 * between two shared bitmaps held in AppEnvironment: wallpaperBitmap underneath and previewBitmap
 * on top, each skipped when null. With masking off, only the drawable is drawn. Masking starts
 * enabled and is switched by setMaskEnabled.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.smarthome.core2.AppEnvironment;

public class SmartDockMaskImageView extends ImageView {
    private boolean maskEnabled = true;

    public SmartDockMaskImageView(Context context) {
        super(context);
    }

    public SmartDockMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartDockMaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public final void setMaskEnabled(boolean enabled) {
    	maskEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            // A zero intrinsic width or height would make the scale below divide by zero, so
            // nothing at all is drawn then.
            if (drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
                float scaleX = (float) getWidth() / (float) drawable.getIntrinsicWidth();
                float scaleY = (float) getHeight() / (float) drawable.getIntrinsicHeight();

                // The scale applies to everything drawn after it. For example, a 96 px view
                // showing a 48 px icon gives factors of 2, so the layer bitmaps drawn at 0,0 are
                // doubled too.
                canvas.scale(scaleX, scaleY);

                if (!maskEnabled) {
                	drawable.draw(canvas);
                } else {
	                // Background layer, icon, then foreground layer
	                if (AppEnvironment.wallpaperBitmap != null) {
	                	canvas.drawBitmap(AppEnvironment.wallpaperBitmap, 0, 0, null);
	                }
	                
                    drawable.draw(canvas);
                    
	                if (AppEnvironment.previewBitmap != null) {
	                    canvas.drawBitmap(AppEnvironment.previewBitmap, 0, 0, null);
	                }
                }
            }
        }
    }
}
