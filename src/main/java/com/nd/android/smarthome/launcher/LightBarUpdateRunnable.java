package com.nd.android.smarthome.launcher;

import com.nd.android.smarthome.ui.GridMetrics;

/**
 * Binds the group light bar to a group again, after the group has laid out its pages.
 */
final class LightBarUpdateRunnable implements Runnable {
	private final Launcher launcher;
	private final GridMetrics group;

	LightBarUpdateRunnable(Launcher launcher, GridMetrics group) {
		this.launcher = launcher;
		this.group = group;
	}

	@Override
	public final void run() {
		launcher.appLightBar.bindGroup(group);
	}
}
