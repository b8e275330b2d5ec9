package com.nd.android.smarthome.launcher;

/**
 * Refreshes the group pages on the main thread.
 */
final class ScheduledRefreshRunnable implements Runnable {
	private final Launcher launcher;

	ScheduledRefreshRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		launcher.refreshGroupPages();
	}
}
