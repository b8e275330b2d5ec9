/*
 * Runnable posted by DialogDismissListener; it finishes the activity reached through that
 * listener's activity field.
 */
package com.nd.android.smarthome.activity.theme;

final class FinishActivityRunnable implements Runnable {
	private DialogDismissListener listener;
	FinishActivityRunnable(DialogDismissListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		listener.activity.finish();
	}
}
