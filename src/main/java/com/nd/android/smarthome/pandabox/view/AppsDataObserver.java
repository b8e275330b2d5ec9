/*
 * Passes adapter data-change notices on to the static AppsSlidingView.onDataChanged for the given
 * view.
 */
package com.nd.android.smarthome.pandabox.view;

import android.database.DataSetObserver;

/**
 * 数据变化观察者，监听应用列表内容的变化
 */
final class AppsDataObserver extends DataSetObserver {
	
	private AppsSlidingView appsView;
	
	AppsDataObserver(AppsSlidingView appsView){
		this.appsView = appsView;
	}

	@Override
	public final void onChanged() {
		AppsSlidingView.onDataChanged(appsView);
	}
}
