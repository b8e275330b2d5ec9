/*
 * Switches the main screen's tabs on touch. On finger-up over a tab other than the selected one,
 * it moves the checked state to that tab and embeds the matching activity under its key.
 * selectedTab starts as the uninstall tab, so that tab counts as already shown.
 */
package com.nd.android.smarthome.softmgr;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadMainActivity;

/**
 * 标签页切换的手势监听实现
 */
final class MainTabTouchListener implements View.OnTouchListener {
	
	private SoftMgrMainActivity activity;
	
	/**
	 * This is the tab that is currently checked. It is compared by view id, so touching it again
	 * embeds nothing.
	 */
	private CheckedTextView selectedTab;
	
	MainTabTouchListener(SoftMgrMainActivity activity) {
		this.activity = activity;
		this.selectedTab = activity.uninstallTab;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// Only the finger-up event acts, and down and move events fall through.
		case MotionEvent.ACTION_UP:
			if (selectedTab != null && selectedTab.getId() != v.getId()) {
				selectedTab.setChecked(false);
				((CheckedTextView) v).setChecked(true);
				selectedTab = (CheckedTextView) v;
				switch (v.getId()) {
				case R.id.ctv_unistall:
					activity.embedActivity(SoftMgrUninstallActivity.class,
							"activity_key_soft_uninstall");
					break;
				case R.id.ctv_download:
					// The download tab is embedded with an empty key, unlike the other tabs.
					activity.embedActivity(DownloadMainActivity.class, "");
					break;
				case R.id.ctv_update:
					activity.embedActivity(SoftMgrUpgradeActivity.class,
							"activity_key_soft_update");
					break;
				case R.id.ctv_softlib:
					activity.embedActivity(SoftMgrSoftLibActivity.class,
							"activity_key_soft_lib");
					break;
				case R.id.ctv_required:
					activity.embedActivity(SoftMgrReqSoftActivity.class,
							"activity_key_soft_req");
					break;
				}
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
}
