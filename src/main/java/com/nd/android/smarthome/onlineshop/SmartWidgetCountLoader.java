/*
 * Stores the smart widget record count on the activity from a worker thread, then posts message 4
 * so the handler updates the label.
 */
package com.nd.android.smarthome.onlineshop;

import com.nd.android.smarthome.onlineshop.smartwidget.SmartWidgetRepository;

final class SmartWidgetCountLoader implements Runnable {
	private ShopMainPageActivity activity;
	
	SmartWidgetCountLoader(ShopMainPageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.smartWidgetCount = SmartWidgetRepository.fetchRecordCount(activity.isDomestic);
		activity.handler.sendEmptyMessage(4);
	}

}
