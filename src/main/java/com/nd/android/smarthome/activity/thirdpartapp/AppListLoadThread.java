/*
 * Fetches the recommendation map off the UI thread and stores it on the activity. It then sends
 * message 0 so that UpdateHandler rebuilds both lists on the handler's thread.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

/**
 *	在线程中读取推荐应用列表
 *
 */
final  class AppListLoadThread extends Thread {
	private ThirdPartAppListActivity activity;

	AppListLoadThread(ThirdPartAppListActivity activity) {
		
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.appLists  = activity.recommendRequest.loadThemes();
		activity.updateHandler.sendEmptyMessage(0);
	}
}
