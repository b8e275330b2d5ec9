package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refresh theme list receiver
 *
 */
final class RefreshReceiver extends BroadcastReceiver {
	
	final LocalThemeManageActivity activity;
	
	RefreshReceiver(LocalThemeManageActivity activity) {
		this.activity = activity;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(
	 * 		android.content.Context, android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
	    // Each broadcast starts a new thread, so loadThemes never runs on the receiving
	    // thread.
	    new ReceiverRefreshThread(this).start();
	}
}
