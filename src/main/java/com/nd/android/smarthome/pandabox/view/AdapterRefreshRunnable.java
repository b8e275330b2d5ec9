package com.nd.android.smarthome.pandabox.view;

final class AdapterRefreshRunnable implements Runnable{

	private AppIconLoaderThread loader;
	
	AdapterRefreshRunnable(AppIconLoaderThread loader){
		this.loader = loader;
	}
	
	/**
	 * Runs on the UI thread. notifyDataSetChanged is called on whatever getAppListAdapter returns,
	 * so rows rebind with new icons.
	 */
	public final void run() {
		loader.runningView.appsSlidingView.getAppListAdapter().notifyDataSetChanged();
	}
}
