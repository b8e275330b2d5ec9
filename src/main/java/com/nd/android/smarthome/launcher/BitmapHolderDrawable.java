/*
 * Wraps one bitmap as a Drawable that reports the bitmap's size as both its intrinsic and minimum
 * size and draws it unscaled at the canvas origin.
 */
package com.nd.android.smarthome.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class BitmapHolderDrawable extends Drawable {
    private Bitmap bitmap;
    private int width;
    private int height;

    public BitmapHolderDrawable() {
    }

    /**
     * The size is read once here. A null bitmap, like the no-argument constructor, gives a 0 by 0
     * drawable.
     */
    public BitmapHolderDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
        } else {
            width = 0;
            height = 0;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing ignores getBounds and uses no paint, so the setAlpha and setColorFilter
        // overrides below have no effect on the output.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }
}
