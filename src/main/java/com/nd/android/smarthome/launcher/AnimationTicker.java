package com.nd.android.smarthome.launcher;

import android.os.SystemClock;

final class AnimationTicker implements Runnable

{

	private AnimationState animator;

	AnimationTicker( AnimationState animator )
	{
		this.animator = animator;
	}

	@Override
	public final void run()
	{
		long startTime = this.animator.startTime;
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// progress is the elapsed fraction, e.g. 150 ms of a 300 ms duration gives 0.5. Unless reverse is
		// set it is inverted, so progress runs from 1 down to 0.
		float progress = (float) elapsed / this.animator.duration;
		if ( !this.animator.reverse )
			progress = 1.0F - progress;
		if ( progress > 1.0F )
			progress = 1.0F;
		else if ( progress < 0.0F )
			progress = 0.0F;
		this.animator.progress = progress;
		this.animator.listener.onProgress( progress );
		// next tick on a 33 ms grid
		long nextTick = startTime + 33 * ( 1 + (int) ( elapsed / 33L ) );
		// Ticks repeat only while time remains. The last tick reports the clamped end value and
		// clears running.
		if ( elapsed < this.animator.duration )
			this.animator.view.getHandler().postAtTime( this, nextTick );
		if ( elapsed >= this.animator.duration )
			this.animator.running = false;
	}

}
