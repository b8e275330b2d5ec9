/*
 * Refreshes the running view's close-all text when run. MemoryCleanClickListener posts it after a
 * delay.
 */
package com.nd.android.smarthome.pandabox.view;

final class DelayedRefreshRunnable implements Runnable{

	private MemoryCleanClickListener owner;
	
	DelayedRefreshRunnable(MemoryCleanClickListener owner){
		this.owner = owner;
	}
	
	public final void run() {
		owner.runningView.updateCloseAllText();
	}
}
