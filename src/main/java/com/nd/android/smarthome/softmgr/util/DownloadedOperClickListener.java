/*
 * Handles clicks on the tv_oper and tv_delete views of a downloaded-list row for the DownloadItem
 * at the given position. The item is captured when the listener is built, so a row bound to
 * another position needs a new listener.
 */
package com.nd.android.smarthome.softmgr.util;

import android.view.View;

import com.nd.android.moborobo.launcher.R;

/**
 * 已下载列表的操作按钮的单击监听器
 */
final class DownloadedOperClickListener implements View.OnClickListener {
    private DownloadedAdapter adapter;
    private DownloadItem item;
    
    public DownloadedOperClickListener(DownloadedAdapter adapter, int position) {
        this.adapter = adapter;
        this.item = (DownloadItem) adapter.items.get(position);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.tv_oper) {
            // State 40001 installs the APK at the item's cache path, state 40003 uninstalls by
            // package name, and any other state ignores the click.
            switch (item.getState()) {
                case 40001:
                    ApkUtils.installApk(adapter.activity.context, item.getCachePath());
                    break;
                case 40003:
                    ApkUtils.uninstallApp(adapter.activity.context, item.getPackageName());
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.tv_delete) {
            // Deletion passes the captured item to DownloadedActivity.removeItem, whatever its
            // state.
            DownloadedActivity.removeItem(adapter.activity, item);
        }
    }
}
