/*
 * Timer task that posts message 2 on each tick, so that MainPageHandler advances the advert on the
 * main thread rather than on the timer thread.
 */
package com.nd.android.smarthome.onlineshop;

import android.os.Handler;

import java.util.TimerTask;

final class AdvertTimerTask extends TimerTask {
	private ShopMainPageActivity activity;
	private Handler handler;
	
	public AdvertTimerTask(ShopMainPageActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.sendEmptyMessage(2);
	}

}
