/*
 * Stops a view from accepting drops while its slide animation runs. When the animation ends, it
 * moves the view's real layout to the animation's target left and top, keeping the view's width
 * and height.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.View;
import android.view.animation.Animation;

import com.nd.android.smarthome.ui.smartdrag.DragSource;

final class GroupAnimationListener implements Animation.AnimationListener {
	private View view;

	public GroupAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		PositionedSlideAnimation slideAnimation = (PositionedSlideAnimation) animation;
		// A view set to GONE is neither re-enabled nor laid out, so it keeps refusing drops.
		if (view.getVisibility() != View.GONE) {
			int left = (int) slideAnimation.targetX;
			int top = (int) slideAnimation.targetY;
			
			((DragSource) view).setAccepting(true);
			view.layout(left, top, left + view.getWidth(), top + view.getHeight());
		}
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	@Override
	public final void onAnimationStart(Animation animation) {
		((DragSource) view).setAccepting(false);
	}
}
