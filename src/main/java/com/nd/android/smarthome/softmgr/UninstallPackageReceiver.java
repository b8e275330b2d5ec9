package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the uninstall list when a package is added or removed.
 */
final class UninstallPackageReceiver extends BroadcastReceiver {

	private SoftMgrUninstallActivity activity;

	UninstallPackageReceiver(SoftMgrUninstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.reloadApps();
	}
}
