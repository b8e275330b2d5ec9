/*
 * UI-thread handler for the required-software screen. 10000 redraws the list, 10001 shows the
 * first page loaded by LoadSoftListTask, 10002 appends a further page and scrolls toward it, and
 * 10003 sets the no-connection text with a reload listener. Both load cases end with
 * finishLoading.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class ReqSoftHandler extends Handler {

    private SoftMgrReqSoftActivity activity;

    ReqSoftHandler(final SoftMgrReqSoftActivity act) {
        this.activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10000:
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            break;
        case 10001:
            activity.loadingLayout.setVisibility(View.GONE);

            if (activity.itemList == null || activity.itemList.size() == 0) {
                activity.noDataLayout.setVisibility(View.VISIBLE);
            } else {
                // downloadItems accumulates every page, while itemList holds only the latest
                // fetch. A fresh adapter over downloadItems and the load-more scroll listener are
                // set up only in this case.
                activity.downloadItems.addAll(activity.itemList);
                // 更新列表
                activity.adapter = new RequiredSoftAdapter(activity,
                        activity.context, activity.downloadItems);
                activity.listView.setAdapter(activity.adapter);

                activity.listView.setOnScrollListener(new LoadMoreScrollListener(activity));
            }
            SoftMgrReqSoftActivity.finishLoading(activity);
            break;
        case 10002:
            activity.bottomLoadingLayout.setVisibility(View.GONE);

            if (activity.itemList != null) {
                activity.downloadItems.addAll(activity.itemList);
                activity.adapter.notifyDataSetChanged();

                final int visibleLast = activity.listView.getLastVisiblePosition();
                int moveTo;
                // Scrolls at most four rows past the last visible one. With 30 items and last
                // visible 20, 30-20 > 4 gives 24; with last visible 27 it goes to the final index
                // 29.
                if (activity.downloadItems.size() - visibleLast > 4) {
                    moveTo = visibleLast + 5 - 1;
                } else {
                    moveTo = activity.downloadItems.size() - 1;
                }

                // smoothScrollToPosition exists from API 8 (FROYO), so older devices jump with
                // setSelection instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    activity.listView.smoothScrollToPosition(moveTo);
                } else {
                    activity.listView.setSelection(moveTo);
                }
            }
            SoftMgrReqSoftActivity.finishLoading(activity);
            break;
        case 10003:
            activity.errorText.setText(R.string.common_no_connection);
            activity.reloadButton.setOnClickListener(new ReqSoftClickListener(activity));
            break;
        default:
            break;
        }
    }
}
