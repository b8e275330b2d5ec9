/*
 * Runnable posted by ThemeInstallClickListener after a theme install; it finishes that listener's
 * activity.
 */
package com.nd.android.smarthome.activity.theme;

final class FinishInstallRunnable implements Runnable {
	private ThemeInstallClickListener listener;
	FinishInstallRunnable(ThemeInstallClickListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		listener.activity.finish();
	}
}
