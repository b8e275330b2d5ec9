/*
 * A click handler that has the soft-lib activity rebuild its list through resetList.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class SoftLibRefreshListener implements View.OnClickListener {
	
	private SoftMgrSoftLibActivity activity;
	
	SoftLibRefreshListener(SoftMgrSoftLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resetList();
	}
	
}
