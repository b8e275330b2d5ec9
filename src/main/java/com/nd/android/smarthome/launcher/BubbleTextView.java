/*
 * Takes the view's background drawable for itself and draws it by hand, then paints a rounded
 * anti-aliased bubble behind the first line of text before the normal text drawing. setFrame marks
 * the background bounds stale when an edge moves, and draw resizes the drawable only then. The
 * attach, detach, state and verifyDrawable overrides keep the held drawable animating and showing
 * pressed or focused states, since the view itself no longer has it as its background.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

public class BubbleTextView extends TextView {
    // 气泡的圆角
    private float cornerRadius;
    // 背景图片
	private Drawable background;
    // 上下左右的空间差值
	private float horizontalPadding;
    private float verticalPadding;
    // 背景边界是否需要更新
    private boolean boundsDirty;

    private final RectF bounds = new RectF();
    // 气泡画笔
	private Paint bubblePaint;

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initialize();
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initialize();
	}

    /**
     * The XML background is kept and cleared from the view so the default path does not draw it;
     * radius 8, padding 5 and 1 are dp, so density 1.5 gives 12, 7.5 and 1.5 pixels.
     */
    private void initialize() {
        this.setFocusable(true);
        this.background = getBackground();
        this.setBackgroundDrawable(null);

        this.bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bubblePaint.setColor(getContext().getResources().getColor(R.color.bubble_dark_background));

        float density = getContext().getResources().getDisplayMetrics().density;

        this.cornerRadius = 8.0F * density;
        this.horizontalPadding = 5.0F * density;
        this.verticalPadding = 1.0F * density;
    }

    @Override
    public void draw(Canvas canvas) {
		Drawable bg = this.background;
		if (bg != null) {
            int scrollX = this.mScrollX;
            int scrollY = this.mScrollY;

			if (this.boundsDirty) {
				bg.setBounds(0, 0, this.mRight - this.mLeft, this.mBottom - this.mTop);
				this.boundsDirty = false;
			}

            // The OR is zero only when both offsets are zero; otherwise the canvas is shifted by
            // the scroll so the background stays with the view, then shifted back.
            if ((scrollX | scrollY) == 0) {
                bg.draw(canvas);
            } else {
				canvas.translate(scrollX, scrollY);
				bg.draw(canvas);
				canvas.translate(-scrollX, -scrollY);
            }
		}

        // 绘制文字第一行下的圆角气泡
		Layout layout = getLayout();
        RectF rect = this.bounds;
        int leftPadding = getCompoundPaddingLeft();
        int topPadding = getExtendedPaddingTop();
        rect.set(leftPadding + layout.getLineLeft(0) - this.horizontalPadding,
                topPadding + layout.getLineTop(0) - this.verticalPadding,
				Math.min(leftPadding + layout.getLineRight(0) + this.horizontalPadding, this.mScrollX + this.mRight - this.mLeft),
                topPadding + layout.getLineBottom(0) + this.verticalPadding);
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.bubblePaint);

        // Text is drawn after the bubble so it sits on top of it.
        super.draw(canvas);
	}

	@Override
	protected void drawableStateChanged() {
        Drawable bg = this.background;
		if ((bg != null) && (bg.isStateful())) {
            bg.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        if (this.background != null) {
            this.background.setCallback(this);
        }
	}

	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.background != null) {
            this.background.setCallback(null);
        }
    }

    /**
     * Only a real change of an edge flags the bounds; the resize itself waits for the next draw.
     */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        if ((this.mLeft != left) || (this.mRight != right) || (this.mTop != top) || (this.mBottom != bottom)) {
            this.boundsDirty = true;
		}
		return super.setFrame(left, top, right, bottom);
	}

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return ((drawable == this.background) || (super.verifyDrawable(drawable)));
	}
}
