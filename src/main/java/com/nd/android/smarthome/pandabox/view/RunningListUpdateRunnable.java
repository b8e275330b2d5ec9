/*
 * Sets a loaded running-app list as the sliding view's items. It is meant to run on the UI thread.
 */
package com.nd.android.smarthome.pandabox.view;

import java.util.List;

final class RunningListUpdateRunnable implements Runnable{

	private RunningListLoaderThread owner;
	private final List apps;
	
	RunningListUpdateRunnable(RunningListLoaderThread owner, List apps){
		this.owner = owner;
		this.apps = apps;
	}
	
	public final void run() {
		owner.runningView.appsSlidingView.setItems(apps);
	}
}
