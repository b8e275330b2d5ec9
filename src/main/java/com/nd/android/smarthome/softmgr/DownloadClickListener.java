/*
 * Handles the action button on an upgrade list row according to the item's state. State 40001
 * installs the APK at the item's file path. States -1, 40002, 40003 and 40004 each start the
 * item's task through the activity and toast the title, a colon and the begin-download text. Any
 * other state ignores the click.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.ApkUtils;

final class DownloadClickListener implements View.OnClickListener {
    private int position;
    private UpgradeListAdapter owner;

    public DownloadClickListener(UpgradeListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        // The item is looked up by the position fixed when the listener was built, so the listener
        // acts on whatever sits at that index when clicked.
        SoftItem appInfo = (SoftItem) this.owner.items.get(this.position);
        switch (appInfo.getState()) {
		case -1:
			SoftMgrUpgradeActivity.startItemTask(this.owner.activity, appInfo);
			SoftMgrUpgradeActivity.showToast(this.owner.activity, new StringBuilder(String.valueOf(appInfo.getTitle())).append(":").append(this.owner.activity.getString(R.string.common_begin_download)).toString());
			break;
		case 40001:
			// Installing goes through the adapter's context and shows no toast.
			ApkUtils.installApk(this.owner.context, appInfo.getFilePath());
			break;
		case 40002:
			SoftMgrUpgradeActivity.startItemTask(this.owner.activity, appInfo);
			SoftMgrUpgradeActivity.showToast(this.owner.activity, new StringBuilder(String.valueOf(appInfo.getTitle())).append(":").append(this.owner.activity.getString(R.string.common_begin_download)).toString());
			break;
		case 40003:
			SoftMgrUpgradeActivity.startItemTask(this.owner.activity, appInfo);
			SoftMgrUpgradeActivity.showToast(this.owner.activity, new StringBuilder(String.valueOf(appInfo.getTitle())).append(":").append(this.owner.activity.getString(R.string.common_begin_download)).toString());
			break;
		case 40004:
			SoftMgrUpgradeActivity.startItemTask(this.owner.activity, appInfo);
			SoftMgrUpgradeActivity.showToast(this.owner.activity, new StringBuilder(String.valueOf(appInfo.getTitle())).append(":").append(this.owner.activity.getString(R.string.common_begin_download)).toString());
			break;
		default:
			break;
		}
        
    }
}
