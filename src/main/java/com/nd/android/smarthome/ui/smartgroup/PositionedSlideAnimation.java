/*
 * Translates from zero offset to the fromX and fromY deltas, and carries targetX and targetY so
 * GroupAnimationListener can lay the view out there.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.animation.TranslateAnimation;

final class PositionedSlideAnimation extends TranslateAnimation {
	public float targetX;
	public float targetY;

	public PositionedSlideAnimation(float fromX, float fromY,
			float targetX, float targetY) {
		super(0, fromX, 0, fromY);
		this.targetX = targetX;
		this.targetY = targetY;
	}
}
