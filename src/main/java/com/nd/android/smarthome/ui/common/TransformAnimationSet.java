/*
 * AnimationSet that reports only a matrix change, never a bounds change, and keeps each child's
 * own interpolator.
 */
package com.nd.android.smarthome.ui.common;

import android.view.animation.AnimationSet;

final class TransformAnimationSet extends AnimationSet {

	TransformAnimationSet() {
		// false means the child animations are not given the set's interpolator.
		super(false);
	}

	@Override
	public final boolean willChangeBounds() {
		return false;
	}

	@Override
	public final boolean willChangeTransformationMatrix() {
		return true;
	}
}
