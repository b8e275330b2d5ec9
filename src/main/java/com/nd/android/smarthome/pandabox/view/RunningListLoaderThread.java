/*
 * Reads the running-app list on a background thread and hands it to the UI thread, which installs
 * it in the sliding view.
 */
package com.nd.android.smarthome.pandabox.view;

import java.util.List;

final class RunningListLoaderThread extends Thread{

	final RunningView runningView;
	
	RunningListLoaderThread(RunningView runningView){
		this.runningView = runningView;
	}
	
	@Override
	public final void run() {
		List items = runningView.getRunningApps();
		// The list is applied through runOnUiThread because views may only change on the UI
		// thread.
		runningView.activity.runOnUiThread(new RunningListUpdateRunnable(this, items));
	}
	
	
}
