/*
 * Loads the skin list off the UI thread, then sends message 0 to the list activity's handler so
 * the view refreshes.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

final class ListLoadTask implements Runnable {
	ListLoadTask(ShopSmartWidgetListActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		ShopSmartWidgetListActivity.loadSkins(mActivity);
		mActivity.handler.sendEmptyMessage(0);
	}
	
	private ShopSmartWidgetListActivity mActivity;
}
