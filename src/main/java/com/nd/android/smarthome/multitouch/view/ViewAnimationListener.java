/*
 * Lays a PreviewCellLayout child out at a move animation's target when the animation ends, so the
 * child keeps the position the animation showed. Start and repeat do nothing.
 */
package com.nd.android.smarthome.multitouch.view;

import android.view.View;
import android.view.animation.Animation;

import com.nd.android.smarthome.ui.smartgroup.PositionedTranslateAnimation;

/**
 * At the end of a move animation the preview cell is laid out at the animation's target.
 */
final class ViewAnimationListener implements Animation.AnimationListener {
	private final PreviewCellLayout layout;
	private final View view;

	ViewAnimationListener(PreviewCellLayout layout, View view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// A child that is hidden or no longer in this layout is left alone.
		if (view.getVisibility() == View.GONE || view.getParent() != layout) {
			return;
		}
		// The cast requires that this listener is set only on a PositionedTranslateAnimation.
		// Target coordinates are truncated to whole pixels, so 12.7 becomes 12.
		PositionedTranslateAnimation move = (PositionedTranslateAnimation) animation;
		int x = (int) move.targetX;
		int y = (int) move.targetY;
		view.layout(x, y, x + view.getWidth(), y + view.getHeight());
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
