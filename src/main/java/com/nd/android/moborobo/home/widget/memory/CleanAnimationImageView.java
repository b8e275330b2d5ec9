/*
 * An image view that plays a memory-clean sweep by moving a clip rectangle over its drawable. When
 * idle, it draws only the strip from width minus rightInset to the right edge. After
 * startCleanAnimation, each onDraw moves the clip's left edge 4 px leftward until it reaches 0,
 * then 4 px back until it returns to the idle edge. Each frame writes a count plus suffix into the
 * attached TextView and calls invalidate to request the next frame. Callers set the count view,
 * suffix, max count and right inset before starting.
 */
package com.nd.android.moborobo.home.widget.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class CleanAnimationImageView extends ImageView {
	private TextView countView;
	private String suffix;
	private float clipLeft;
	private int rightInset;
	private int currentCount;
	private int maxCount;
	private boolean reversing;
	private boolean running;
	private float step;

	public CleanAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CleanAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void startCleanAnimation() {
		this.running = true;
	}

	public final void setRightInset(int rightInset) {
		this.rightInset = rightInset;
	}

	public final void setCountView(TextView textView) {
		this.countView = textView;
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public final void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Idle frames reset every piece of sweep state, so the next start begins from the resting
		// edge with maxCount shown and step recomputed.
		if (!this.running) {
			this.clipLeft = this.getWidth() - this.rightInset;
			this.currentCount = this.maxCount;
			this.step = -1.0f;
			this.reversing = false;
			this.running = false;
			canvas.clipRect(this.getWidth() - this.rightInset, 0, this.getRight(), this.getBottom());
			this.getDrawable().draw(canvas);
		}
		else {
			// 每帧移动4像素，计数按相同步数变化
			if (this.step == -1.0f) {
				// Count units per 4 px frame: maxCount 400, width 300, inset 100 gives 200/4 = 50
				// frames and step 8, so clipLeft 200 maps to 200/4*8 = 400.
				this.step = this.maxCount / ((this.getWidth() - this.rightInset) / 4.0f);
			}

			if (!this.reversing) {
				this.clipLeft -= 4.0f;
				// The count tracks clipLeft linearly, falling toward 0 on the way out; the clamp
				// below keeps overshoot from going negative.
				this.currentCount = Math.round(this.clipLeft / 4.0f * this.step);
				if (this.clipLeft <= 0.0f) {
					// Reversal happens on the frame that reaches or passes 0, so the sweep always
					// touches the left edge once.
					this.reversing = true;
				}

				if (this.currentCount <= 0) {
					this.currentCount = 0;
				}
			}
			else {
				this.clipLeft += 4.0f;
				this.currentCount = Math.round(this.clipLeft / 4.0f * this.step);
				if (this.clipLeft >= (float) (this.getWidth() - this.rightInset)) {
					// Back at the resting edge the sweep ends, and the next onDraw takes the idle
					// branch and stops invalidating.
					this.running = false;
				}

				if (this.currentCount >= this.maxCount) {
					this.currentCount = this.maxCount;
				}
			}

			canvas.clipRect(this.clipLeft, 0.0f, this.getRight(), this.getBottom());
			this.getDrawable().draw(canvas);
			// countView must be set before running, because it is dereferenced on every animated
			// frame.
			this.countView.setText(this.currentCount + this.suffix);
			this.invalidate();
		}
	}

}
