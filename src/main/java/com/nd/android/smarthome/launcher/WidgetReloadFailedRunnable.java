package com.nd.android.smarthome.launcher;

/**
 * No placed widget of the package could be rebuilt in place: the desktop is loaded again from the
 * favorites.
 */
final class WidgetReloadFailedRunnable implements Runnable {
	private final Launcher launcher;

	WidgetReloadFailedRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		launcher.restartLoader();
	}
}
