package com.nd.android.smarthome.launcher;

/**
 * Lays the desktop out again after panda widgets were rebuilt in place.
 */
final class WidgetReloadRunnable implements Runnable {
	private final Launcher launcher;

	WidgetReloadRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		launcher.workspace.refreshCells();
		launcher.workspace.requestLayout();
	}
}
