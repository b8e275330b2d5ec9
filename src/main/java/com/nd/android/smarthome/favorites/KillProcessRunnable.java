/*
 * Ends the app's own process; SwitchTask posts it 900 ms after a failed switch.
 */
package com.nd.android.smarthome.favorites;

import android.os.Process;

final class KillProcessRunnable implements Runnable {
	private SwitchTask task;

	KillProcessRunnable(SwitchTask task) {
		this.task = task;
	}

	@Override
	public final void run () {
		Process.killProcess(Process.myPid());
	}
}
