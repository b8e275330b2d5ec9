/*
 * Requests the next page of the software library when scrolling stops at the end of the list.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;
import android.widget.AbsListView;

final class SoftLibScrollListener implements AbsListView.OnScrollListener {

    private SoftMgrSoftLibActivity activity;

    SoftLibScrollListener(final SoftMgrSoftLibActivity act) {
        activity = act;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            final int count = activity.items.size();
            // All three conditions must hold: the last row (index count-1) is visible, fewer items
            // are loaded than totalCount, and no load is running. For example, with 20 of 55 items
            // and row 19 visible, the bottom spinner shows and requestNextPage runs.
            if (view.getLastVisiblePosition() == count - 1 && count < activity.totalCount
                    && !activity.loading) {
                activity.loadingBottomView.setVisibility(View.VISIBLE);
                SoftMgrSoftLibActivity.requestNextPage(activity);
            }
            break;
        default:
            break;
        }
    }

}
