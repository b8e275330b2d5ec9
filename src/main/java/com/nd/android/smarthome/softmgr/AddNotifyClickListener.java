/*
 * Moves one app row out of the adapter's list and back onto the activity's notify list when its
 * button is clicked. It then refreshes the adapter, drops the app from the update cache, posts
 * message 10001 to the activity's UI handler, shows a toast with the count set to 1 and retitles
 * the no-notify panel with the no-notify list's size.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class AddNotifyClickListener implements View.OnClickListener {
    private UpgradeAdapter adapter;
    private int position;

    public AddNotifyClickListener(UpgradeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        // The item must be read before it is removed at the same index; reading it afterwards
        // would return the row that shifted into this slot.
        SoftItem item = (SoftItem) this.adapter.items.get(this.position);
        this.adapter.items.remove(this.position);
        this.adapter.notifyDataSetChanged();
        
        SoftwareUpdateUtil.removeCachedApp(item);
        
        this.adapter.activity.appList.add(0, item);
        SoftMgrUpgradeActivity.sendMessage(this.adapter.activity.uiHandler, 10001);
        SoftMgrUpgradeActivity.showToast(this.adapter.activity, this.adapter.activity.getString(R.string.soft_mgr_add_notify).replace("{0}", "1"));
        this.adapter.activity.unNotifyTitle.setText(new StringBuilder(String.valueOf(this.adapter.activity.getString(R.string.soft_mgr_no_notify))).append("(").append(this.adapter.activity.unNotifyList.size()).append(")").toString());
    }
}
