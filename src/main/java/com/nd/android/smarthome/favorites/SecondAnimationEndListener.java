/*
 * Listens for the end of an animation and only then sends empty message 1001 to the owning
 * DesktopLayoutSwitcher's switchHandler; start and repeat events are ignored.
 */
package com.nd.android.smarthome.favorites;

import android.view.animation.Animation;

/**
 * 动画结束时向切换器发送消息 1001
 */
final class SecondAnimationEndListener implements Animation.AnimationListener {
	private DesktopLayoutSwitcher owner;
	
	SecondAnimationEndListener(DesktopLayoutSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.owner.switchHandler.sendEmptyMessage(1001);
	}
}
