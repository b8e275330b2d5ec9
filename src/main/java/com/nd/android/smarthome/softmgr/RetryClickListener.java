/*
 * Retry handler that SoftLibHandler sets when no categories arrived; it calls loadCategories
 * again.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	private SoftMgrSoftLibActivity activity;

	RetryClickListener(SoftMgrSoftLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCategories();
	}

}
