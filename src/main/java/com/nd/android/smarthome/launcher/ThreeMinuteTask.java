package com.nd.android.smarthome.launcher;

/**
 * Runs three minutes after start: refreshes the group pages, whose Latest and Often contents
 * change with use.
 */
final class ThreeMinuteTask implements Runnable {
	private final Launcher launcher;

	ThreeMinuteTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		Launcher.postScheduledRefresh(launcher);
	}
}
