/*
 * Eases toward 1 with a brief overshoot sized by tension.
 */
package com.nd.android.smarthome.launcher;

import android.view.animation.Interpolator;

final class OvershootInterpolator implements Interpolator {
	private float tension = 1.3f;

	public OvershootInterpolator() {
	}

	public final void resetTension() {
		tension = 0.0f;
	}

	public final void setTension(final int tension) {
		// A positive argument divides the base 1.3, so 2 gives 0.65; zero or less restores 1.3.
		this.tension = (tension > 0 ? 1.3f / ((float) tension) : 1.3f);
	}

	/**
	 * t=0 gives 0 and t=1 gives 1; with tension 1.3, t=0.5 gives 1.0375.
	 */
	public final float getInterpolation(float t) {
		float input = t - 1.0f;
		return 1.0f + (input * (1.0f + this.tension) + this.tension) * (input * input);
	}
}
