/*
 * A click handler that has the upgrade activity recompute item statuses through updateStatuses.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class UpgradeRefreshListener implements View.OnClickListener {
	
	private SoftMgrUpgradeActivity activity;
	
	UpgradeRefreshListener(SoftMgrUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.updateStatuses();
	}
	
}
