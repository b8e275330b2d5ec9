/*
 * Dialog button handler that keeps the pending icon changes through saveIconChanges and then
 * finishes the activity. selectedTab is fixed at -1, so the tab-selection branch never runs.
 */
package com.nd.android.smarthome.activity.icon;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	private IconReplacementActivity activity;
	private final int selectedTab;
	private final boolean finishAfterClick;

	CancelClickListener(IconReplacementActivity activity) {
		this.activity = activity;
		selectedTab = -1;
		finishAfterClick = true;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {

		activity.saveIconChanges();
		if (selectedTab != -1) {
			activity.selectTab(selectedTab);
		}
		if (finishAfterClick) {
			activity.finish();
		}
	}
}
