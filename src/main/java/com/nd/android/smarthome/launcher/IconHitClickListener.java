package com.nd.android.smarthome.launcher;

import android.view.View;

/**
 * A tap on the icon hint hides it.
 */
final class IconHitClickListener implements View.OnClickListener {
	private final Launcher launcher;

	IconHitClickListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onClick(View view) {
		launcher.hideIconHit();
	}
}
