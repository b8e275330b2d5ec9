/*
 * An ImageView that fully replaces the default drawing to paint its drawable, then up to three
 * shared mask bitmaps from AppConfig on top of it. All layers use one alpha value and are rotated
 * together when AppConfig.iconRotation is non-zero.
 */
package com.nd.android.moborobo.home.ui.smartgroup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.ui.Maskable;
import com.nd.android.moborobo.home.ui.drawing.MaskPaints;

/**
 * 多文件夹平铺配置的多文件夹标签图标显示正文ImageView
 *
 */
public class SmartMaskImageView extends ImageView implements Maskable {

    /**
     * Public so the owning group can turn the mask layers off; the drawable is still painted when
     * this is false.
     */
    public boolean maskEnabled = true;

    /**
     * Stored by setAlpha and applied to the drawable and every mask layer on the next draw.
     */
    private int alpha = 255;

    private Paint paint = new Paint();

    public SmartMaskImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmartMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartMaskImageView(Context context) {
        super(context);
    }

    /**
     * Layers go back, middle, front at the canvas origin, so each later layer covers the earlier
     * ones; a null bitmap is skipped.
     */
    private void drawMasks(Canvas canvas) {
        if (maskEnabled) {
            if (AppConfig.iconMaskBack != null) {
                canvas.drawBitmap(AppConfig.iconMaskBack, 0, 0,
                        MaskPaints.getBackPaint(alpha));
            }

            if (AppConfig.iconMaskMiddle != null) {
                paint.setAlpha(alpha);
                canvas.drawBitmap(AppConfig.iconMaskMiddle, 0, 0,
                        paint);
            }

            if (AppConfig.iconMaskFront != null) {
                canvas.drawBitmap(AppConfig.iconMaskFront, 0, 0,
                        MaskPaints.getFrontPaint(alpha));
            }
        }
    }

    private void drawImage(Canvas canvas, Drawable d) {
        d.setAlpha(alpha);
        // Repeats ImageView's own placement (padding, then image matrix), because super.onDraw is
        // never called; restore keeps the masks at the unpadded origin.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null) {
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // A drawable with zero intrinsic width or height draws nothing, masks included.
            if (w != 0 && h != 0) {
                if (AppConfig.iconRotation == 0) {
                    drawImage(canvas, d);
                    drawMasks(canvas);
                } else {
                    canvas.save();
                    // The rotation is in negative degrees about the canvas origin, so with
                    // iconRotation 15 the image and masks both turn 15 degrees counter-clockwise.
                    canvas.rotate(-AppConfig.iconRotation);
                    drawImage(canvas, d);
                    drawMasks(canvas);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
