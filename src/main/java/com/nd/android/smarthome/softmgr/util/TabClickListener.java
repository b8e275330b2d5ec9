/*
 * Tab click handler. A click on the tab already checked does nothing. Any other click moves the
 * check to the clicked view and shows the matching activity under its key.
 */
package com.nd.android.smarthome.softmgr.util;

import android.view.View;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;

/**
 * Switches DownloadMainActivity between the downloading and the downloaded tab.
 */
final class TabClickListener implements View.OnClickListener {
	private DownloadMainActivity activity;

	TabClickListener(DownloadMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.currentTab) {
			return;
		}
		activity.currentTab.setChecked(false);
		activity.currentTab = (CheckedTextView) v;
		activity.currentTab.setChecked(true);
		// Any view other than the downloading tab opens the downloaded tab.
		if (v.getId() == R.id.ctv_downloading) {
			activity.showTab(DownloadingActivity.class, "activity_key_downloading");
		} else {
			activity.showTab(DownloadedActivity.class, "activity_key_soft_downloaded");
		}
	}
}
