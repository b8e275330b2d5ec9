/*
 * Click handler that calls the detail activity's showLoading, whichever view was clicked.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class DetailRefreshListener implements View.OnClickListener {

	private SoftMgrDetailActivity activity;

	DetailRefreshListener(SoftMgrDetailActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
	}

}
