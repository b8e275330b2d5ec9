/*
 * Image view that plays a sweep. While idle it draws the drawable only from x = width - offset
 * rightward. After start it widens the visible area 4 px per frame to the left edge and back,
 * while the number in countView counts down to 0 and up to total. Each frame calls invalidate
 * until the sweep returns.
 */
package com.nd.android.smarthome.widget.memory;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * clean动画
 */
public class CleanAnimationImageView extends ImageView {
	/**
	 * 修剪的X轴坐标
	 */
	private float clipX;
	/**
	 * 当前数字
	 */
	private int currentCount;
	/**
	 * 合计数字
	 */
	private int total;
	/**
	 * 步进值
	 */
	private float step;
	/**
	 * 后缀
	 */
	private String suffix;
	/**
	 * 偏移量
	 */
	private int offset;
	/**
	 * 是否已启动
	 */
	private boolean animating;
	/**
	 * 是否逆序
	 */
	private boolean reversing;
	/**
	 * 显示用的TextView
	 */
	private TextView countView;

	public CleanAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CleanAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 启动动画
	 */
	public final void start(){
		animating = true;
	}
	
	public final void setOffset(int offset) {
		this.offset = offset;
	}

	public final void setCountView(TextView countView) {
		this.countView = countView;
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The idle branch also rearms the sweep by setting step to the -1 sentinel, so step is
		// recomputed on the next start.
		if (!animating) {
			clipX = this.getWidth()-offset;
			currentCount = total;
			step = -1;
			reversing = false;
			animating = false;
			canvas.clipRect(this.getWidth() - offset, 0, getRight(), getBottom());
			getDrawable().draw(canvas);
		} else {
			if (step == -1) {
				// Step is total divided by the number of 4-px frames per direction; width 200,
				// offset 40 and total 80 give 160 / 4 = 40 frames and step 2.0.
				step = (total / ((this.getWidth()-offset) / 4.0f));
			}
			if (!reversing) {
				clipX = clipX - 4.0f;
				// Compound assignment truncates to int, so a fractional step such as 1.5 takes 80
				// to 78.
				currentCount -= step;
				if (clipX <= 0.0f) {
					reversing = true;
				}
				if(currentCount<=0){
					currentCount = 0;
				}
			} else {
				clipX = clipX + 4.0f;
				currentCount += step;
				if (clipX >= this.getWidth()-offset) {
					animating = false;
					currentCount = total;
				}
				if(currentCount>=total){
					currentCount = total;
				}
			}
			canvas.clipRect(clipX, 0, getRight(), getBottom());
			getDrawable().draw(canvas);
			// countView must be set before start, since every animated frame writes to it.
			countView.setText(currentCount+suffix);
			invalidate();
		}
	}
}
