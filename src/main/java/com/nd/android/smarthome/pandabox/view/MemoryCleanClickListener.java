/*
 * Closes every running app that is not in the sliding view's selected-key set, then refreshes the
 * close-all text after a delay and broadcasts a memory-clean action.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.util.ArrayList;
import java.util.List;

final class MemoryCleanClickListener implements View.OnClickListener{

	final RunningView runningView;
	
	MemoryCleanClickListener(RunningView runningView){
		this.runningView = runningView;
	}
	
	public final void onClick(View view) {
		List selectedKeys = new ArrayList();
		// Despite its name, the list collects apps whose component string is not among the
		// selected keys. Those keys are the ones RunningItemActionListener adds on lock.
		for(LauncherApplicationInfo info : (List<LauncherApplicationInfo>) runningView.runningApps){
			if(!runningView.appsSlidingView.getSelectedKeys().contains(info.componentName.toString())){
				selectedKeys.add(info);
			}
		}
		RunningView.closeApps(runningView, selectedKeys);
		Handler handler = new Handler();
		// The Handler is bound to the thread running onClick. The text is refreshed 500 ms later,
		// not right away.
		handler.postDelayed(new DelayedRefreshRunnable(this), 500);
		Intent intent = new Intent("widget_memory_clean");
		runningView.context.sendBroadcast(intent);
	}
}
