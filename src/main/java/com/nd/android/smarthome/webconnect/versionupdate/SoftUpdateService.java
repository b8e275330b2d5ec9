package com.nd.android.smarthome.webconnect.versionupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Checks the update server for a newer version on a background thread, which notifies and then
 * stops this service.
 */
public class SoftUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new UpdateCheckThread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}
}
