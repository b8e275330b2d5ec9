package com.nd.android.smarthome.launcher;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the posted tasks on the main thread, one at a time and in the order they were posted.
 * Loader threads and package broadcasts hand their UI work to the listener through it.
 */
public final class TaskQueue {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public final void post(Runnable runnable) {
		handler.post(runnable);
	}
}
