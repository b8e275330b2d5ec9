package com.nd.android.smarthome.launcher;

import android.view.View;

/**
 * State of a progress animation that AnimationTicker advances on the view's message queue.
 */
final class AnimationState {
	long startTime;
	long duration;
	boolean reverse;
	float progress;
	FloatCallback listener;
	View view;
	boolean running;
}
