/*
 * Translates from zero offset to the fromX and fromY deltas, keeping a target left and top for
 * later layout.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.animation.TranslateAnimation;

public final class PositionedTranslateAnimation extends TranslateAnimation {
	public float targetX;
	public float targetY;

	public PositionedTranslateAnimation(float fromX, float fromY,
			float targetX, float targetY) {
		super(0, fromX, 0, fromY);
		this.targetX = targetX;
		this.targetY = targetY;
	}
}
