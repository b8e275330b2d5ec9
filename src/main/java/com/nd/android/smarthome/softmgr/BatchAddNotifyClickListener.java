/*
 * Moves every installed app out of the activity's no-notify list and onto the front of its main
 * app list in one click. Installed items are gathered first, then removed from the update cache
 * and the no-notify list. Both handlers are told to refresh, the panel title shows the new count
 * and a toast reports how many apps moved.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

final class BatchAddNotifyClickListener implements View.OnClickListener {
    private NotifyPanelToggleListener controller;

    BatchAddNotifyClickListener(NotifyPanelToggleListener controller) {
        this.controller = controller;
    }

    public final void onClick(View v) {
        List<SoftItem> apps = new ArrayList<SoftItem>();
        for (SoftItem item: (List<SoftItem>) this.controller.activity.unNotifyList) {
            if (item.isInstalled()) {
                apps.add(item);
            }
        }
        
        int count = apps.size();
        // When none of the listed apps is installed, nothing changes and no toast appears.
        if (count > 0) {
        	SoftwareUpdateUtil.removeCachedApps(apps);
        	
        	this.controller.activity.unNotifyList.removeAll(apps);
        	SoftMgrUpgradeActivity.sendMessage(this.controller.handler, 10000);
        	// addAll at index 0 keeps the gathered order, so the moved apps sit ahead of the
        	// existing entries in the order they had in the no-notify list.
        	this.controller.activity.appList.addAll(0, apps);
        	SoftMgrUpgradeActivity.sendMessage(this.controller.activity.uiHandler, 10001);
        	this.controller.activity.unNotifyTitle.setText(new StringBuilder(String.valueOf(this.controller.activity.getString(R.string.soft_mgr_no_notify))).append("(").append(this.controller.activity.unNotifyList.size()).append(")").toString());
        	SoftMgrUpgradeActivity.showToast(this.controller.activity, this.controller.activity.getString(R.string.soft_mgr_add_notify).replace("{0}", new StringBuilder(String.valueOf(count)).toString()));
        }

    }
}
