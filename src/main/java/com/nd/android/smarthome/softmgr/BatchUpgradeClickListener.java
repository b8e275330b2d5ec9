/*
 * Handles a click on the batch-upgrade button. It walks the upgrade activity's app list and starts
 * a task for each item that is checked and not in status 40001. It then shows a toast with how
 * many tasks it started.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

final class BatchUpgradeClickListener implements View.OnClickListener {
	
	private SoftMgrUpgradeActivity activity;
	
	BatchUpgradeClickListener(SoftMgrUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.appList != null) {
			int count = 0;
			for (SoftItem item : (List<SoftItem>) activity.appList) {
				// isInstalled is the flag that UpgradeItemClickListener flips and the adapter
				// draws as the check mark.
				if ((item.isInstalled())
						&& (item.getUpgradeStatus() != 40001)) {
					SoftMgrUpgradeActivity.startItemTask(activity, item);
					count++;
				}
			}
			// There is no toast when nothing was started, for example when the list is empty or no
			// row is checked.
			if (count > 0) {
				SoftMgrUpgradeActivity.showToast(activity, count
						+ activity.getString(R.string.soft_mgr_batch_upgrade));
			}
		}
	}
}
