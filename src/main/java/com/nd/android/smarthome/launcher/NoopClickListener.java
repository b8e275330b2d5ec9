/*
 * Click listener whose onClick does nothing, so clicks passed to it have no effect.
 */
package com.nd.android.smarthome.launcher;

import android.view.View;

final class NoopClickListener implements
		View.OnClickListener {
	private ThemeChangeReceiver receiver;

	NoopClickListener(ThemeChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(View view) {
	}
}
