package com.nd.android.smarthome.launcher;

/**
 * Runs a minute after start: makes sure the widget host listens for widget updates.
 */
final class OneMinuteTask implements Runnable {
	private final Launcher launcher;

	OneMinuteTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		Launcher.startWidgetHostListening(launcher);
	}
}
