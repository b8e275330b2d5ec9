/*
 * Refreshes the upgrade activity's statuses on each broadcast, but only once its upgradeService is
 * set. Before that, broadcasts are dropped.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpgradeRefreshReceiver extends BroadcastReceiver {
	
	private SoftMgrUpgradeActivity activity;
	
	UpgradeRefreshReceiver(SoftMgrUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.upgradeService != null) {
			activity.updateStatuses();
		}
	}

}
