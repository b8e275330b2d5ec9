/*
 * Fetches the weather skin record count in the background, stores it on the activity, and then
 * sends message 3 so the count label updates.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

final class WeatherFetchTask implements Runnable {
	WeatherFetchTask(ShopSmartWidgetActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		mActivity.weatherSkinCount = SmartWidgetRepository.fetchRecordCount(mActivity.online);
		
		// 3: 天气信息加载完成
		mActivity.handler.sendEmptyMessage(3);
	}
	
	private ShopSmartWidgetActivity mActivity;
}
