/*
 * Text view that draws its own background and then a rounded bubble behind the first line of text.
 * init takes the background drawable off the view, so draw paints it manually before the bubble
 * and before the superclass draws the text. setFrame marks the drawable's bounds stale, draw
 * refreshes them lazily, drawableStateChanged forwards view state, and the attach, detach and
 * verifyDrawable overrides let the drawable invalidate this view.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

/**
 * TextView that draws a bubble behind the text.
 */
public class ThemePreviewBubbleTextView extends TextView {

    /**
     * Reused on every draw instead of allocating a new rectangle.
     */
    private final RectF textBounds = new RectF();
    private Drawable background;
    /**
     * Set by setFrame when any edge changes and cleared once draw has resized the background.
     */
    private boolean boundsDirty;
    private Paint paint;
    private float cornerRadius;
    private float horizontalPadding;
    private float verticalPadding;

    public ThemePreviewBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemePreviewBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        // The inflated background is kept here and removed from the view, so the superclass does
        // not draw it a second time.
        background = getBackground();
        setBackgroundDrawable(null);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(R.color.bubble_dark_background));

        float density = getContext().getResources().getDisplayMetrics().density;
        // Density-scaled, e.g. at density 1.5 the radius is 12 px, horizontal padding 7.5 px and
        // vertical padding 1.5 px.
        cornerRadius = 8.0f * density;
        horizontalPadding = 5.0f * density;
        verticalPadding = 1.0f * density;
    }

    @Override
    public void draw(Canvas canvas) {
        final Drawable background = this.background;

        if (background != null) {
            final int scrollX = mScrollX;
            final int scrollY = mScrollY;

            // The background bounds must be the same size as the view
            if (boundsDirty) {
                background.setBounds(0, 0, mRight - mLeft, mBottom - mTop);
                boundsDirty = false;
            }

            // True only when both offsets are zero; otherwise the canvas is shifted by the scroll
            // so the background stays fixed to the view.
            if ((scrollX | scrollY) == 0) {
                background.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                background.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }

        // draw the bubble behind the first line of text
        final Layout layout = getLayout();
        final RectF bounds = textBounds;
        // The first line's layout coordinates are shifted by the compound left and extended top
        // padding and widened by the padding values, e.g. left padding 10 and a line from 0 to 50
        // give a bubble from 5 to 65. The right edge is capped at the view's visible right.
        bounds.set(getCompoundPaddingLeft() +
                layout.getLineLeft(0) - horizontalPadding,
                getExtendedPaddingTop() + layout.getLineTop(0) -
                        verticalPadding, Math.min(
                getCompoundPaddingLeft() + layout.getLineRight(0) +
                        horizontalPadding, mScrollX + mRight - mLeft),
                getExtendedPaddingTop() + layout.getLineBottom(0) +
                        verticalPadding);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // Drawing the superclass last puts the text above the bubble.
        super.draw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        final Drawable background = this.background;
        // Forwards pressed and focused state to the background, which the view no longer holds
        // itself.
        if (background != null && background.isStateful()) {
            background.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (background != null) {
            // The callback lets the drawable request redraws; verifyDrawable below accepts them.
            background.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (background != null) {
            background.setCallback(null);
        }
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Any change of an edge, moved or resized, marks the background bounds for refresh on the
        // next draw.
        if (mLeft != left || mRight != right || mTop != top || mBottom != bottom) {
            boundsDirty = true;
        }
        return super.setFrame(left, top, right, bottom);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == background || super.verifyDrawable(who);
    }
}
