package com.nd.android.smarthome.launcher;

/**
 * Redraws the active group once its icons have been bound again.
 */
final class GroupRefreshRunnable implements Runnable {
	private final Launcher launcher;

	GroupRefreshRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		if (launcher.activeGroup != null) {
			launcher.activeGroup.invalidate();
		}
	}
}
