/*
 * Handles clicks on a downloading-list row's tv_oper view for the DownloadItem captured at
 * construction, and ignores other view ids. For state 40000 it broadcasts a cancel request
 * carrying the item and then drops the row. For state 40002 it only drops the row. In both cases
 * it then posts message 20001 to the activity.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.Intent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

/**
 * 下载中列表的操作按钮的单击监听器
 */
final class DownloadingOperClickListener implements View.OnClickListener {
    private DownloadingAdapter adapter;
    private DownloadItem item;
    
    public DownloadingOperClickListener(DownloadingAdapter adapter, int position) {
        this.adapter = adapter;
        this.item = (DownloadItem) adapter.items.get(position);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.tv_oper) {
            switch (item.getState()) {
                case 40000:
                    // The item travels under "extra_downloaditem", the same extra key that
                    // DownloadCancelReceiver2 reads.
                    Intent intent = new Intent("receiver_cancel_download");
                    intent.putExtra("extra_downloaditem", item);
                    adapter.activity.context.sendBroadcast(intent);
                    // The row is removed at once, without waiting for any reply to the broadcast.
                    adapter.items.remove(item);
                    DownloadingActivity.sendMessage(adapter.activity, 20001);
                    break;
                case 40002:
                    adapter.items.remove(item);
                    DownloadingActivity.sendMessage(adapter.activity, 20001);
                    break;
                default:
                    break;
            }
        }
    }
}
