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
		long l1 = this.animator.startTime;
		long l2 = SystemClock.uptimeMillis() - l1;
		// f is the elapsed fraction, e.g. 150 ms of a 300 ms duration gives 0.5. Unless reverse is
		// set it is inverted, so progress runs from 1 down to 0.
		float f = (float) l2 / this.animator.duration;
		if ( !this.animator.reverse )
			f = 1.0F - f;
		if ( f > 1.0F )
			f = 1.0F;
		else if ( f < 0.0F )
			f = 0.0F;
		this.animator.progress = f;
		this.animator.listener.onProgress( f );
		// next tick on a 33 ms grid
		long l3 = l1 + 33 * ( 1 + (int) ( l2 / 33L ) );
		// Ticks repeat only while time remains. The last tick reports the clamped end value and
		// clears running.
		if ( l2 < this.animator.duration )
			this.animator.view.getHandler().postAtTime( this, l3 );
		if ( l2 >= this.animator.duration )
			this.animator.running = false;
	}

}
