/*
 * Sends empty message 2 to the handler on each Timer tick, so the work moves from the timer thread
 * to the handler's thread.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.os.Handler;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	private ShopSmartWidgetActivity activity;
	private Handler handler;

	public RefreshTask(ShopSmartWidgetActivity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
	}

	public final void run() {
		handler.sendEmptyMessage(2);
	}
}
