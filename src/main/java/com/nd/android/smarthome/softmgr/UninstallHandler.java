/*
 * Applies UI updates for the uninstall screen from posted messages. Message 10000 refreshes the
 * adapter if one exists. Message 10001 hides the loading view and, when apps were found, builds
 * the adapter, posts the reload task, fills the overview text and shows the list.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.FileSizeFormatter;

final class UninstallHandler extends Handler {
    private SoftMgrUninstallActivity activity;

    UninstallHandler(SoftMgrUninstallActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10000:
            if (this.activity.adapter != null) {
                this.activity.adapter.notifyDataSetChanged();
                return;
            }
            return;
        case 10001:
            this.activity.loadingView.setVisibility(View.GONE);
            // With no apps, only the loading view is hidden and the list stays as it was.
            if (this.activity.apps.size() != 0) {
                this.activity.adapter = new UninstallListAdapter(this.activity, this.activity.context, this.activity.apps);
                this.activity.appListView.setAdapter(this.activity.adapter);
                SoftMgrUninstallActivity.postReloadTask(this.activity);
                String totalSizeStr = FileSizeFormatter.formatFileSize(this.activity.totalSize);
                // {1} receives the app count and {2} the formatted total size; with 12 apps, {1}
                // becomes "12".
                String overview = this.activity.getText(R.string.soft_mgr_required_overview).toString().replace("{1}", new StringBuilder().append(this.activity.apps.size()).toString()).replace("{2}", totalSizeStr);
                this.activity.overviewText.setText(overview);
                break;
            }
            return;
        default:
            return;
        }
        // Reached only through the break after the adapter has been set up.
        this.activity.appListView.setVisibility(View.VISIBLE);
    }
}
