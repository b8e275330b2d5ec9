/*
 * Applies the results of background tasks to the library activity's views, keyed by message code,
 * on the looper thread the handler belongs to. CategoryLoadTask posts 10002 and PageLoadTask posts
 * 10001, 10003 or 10004. Those tasks write shared activity fields such as allItems and typeList
 * before posting, and the handler reads them here.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.nd.android.moborobo.launcher.R;

/**
 * 处理异步请求的Handler
 */
final class SoftLibHandler extends Handler {

	private SoftMgrSoftLibActivity activity;

	SoftLibHandler(SoftMgrSoftLibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			activity.loadingView.setVisibility(View.GONE);
			// The loaded page is appended to the displayed list. If the list is still empty, the
			// no-data view appears with a reload listener.
			if (activity.allItems != null)
				activity.items.addAll(activity.allItems);
			if (activity.items.size() == 0) {
				activity.noDataView.setVisibility(View.VISIBLE);
				activity.reloadButton.setOnClickListener(new SoftLibRefreshListener(activity));
			} else {
				// The adapter and the scroll listener are created only for the first non-empty
				// page. Later loads just notify the adapter.
				if (activity.adapter == null) {
					activity.adapter = new SoftLibAdapter(activity, activity.context, activity.items);
					activity.listView.setAdapter(activity.adapter);
					activity.listView.setOnScrollListener(new SoftLibScrollListener(activity));
				} else
					activity.adapter.notifyDataSetChanged();
			}
			SoftMgrSoftLibActivity.finishLoading(activity);
			break;
		case 10004:
			// 数据加载出错，可能网络连接不可用
			activity.loadingView.setVisibility(View.GONE);
			activity.noDataView.setVisibility(View.VISIBLE);
			activity.errorText.setText(R.string.common_no_connection);
			activity.reloadButton.setOnClickListener(new SoftLibRefreshListener(activity));
			break;
		case 10003:
			activity.loadingBottomView.setVisibility(View.GONE);
			// This branch uses the adapter, so it expects an earlier 10001 to have created one.
			if (activity.allItems != null) {
				activity.items.addAll(activity.allItems);
				activity.adapter.notifyDataSetChanged();
				int visiblePos = activity.listView.getLastVisiblePosition();
				int itemCount = activity.items.size();
				int position = 0;
				// Example: with 30 items and last visible row 20, sub is 10, so the list scrolls
				// to row 24. With last visible row 27, sub is 3, so it scrolls to the last row,
				// 29.
				int sub = itemCount - visiblePos;
				if (sub > 4) {
					position = visiblePos + 5 - 1;
				} else {
					position = activity.items.size() - 1;
				}
				// 默认从android 2.2开始支持
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					activity.listView.smoothScrollToPosition(position);
				else
					activity.listView.setSelection(position);
			}
			SoftMgrSoftLibActivity.finishLoading(activity);
			break;
		case 10000:
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 10002:
			activity.typeLoadingView.setVisibility(View.GONE);
			// A non-empty list builds a new grid adapter each time. Otherwise the no-category view
			// is shown, and its button gets a retry listener.
			if (activity.typeList != null&&activity.typeList.size()>0) {
				activity.typeAdapter = new SoftTypeListAdapter(activity, activity.context, activity.typeList);
				activity.allSoftGrid.setVisibility(View.VISIBLE);
				activity.allSoftGrid.setAdapter(activity.typeAdapter);
				activity.allSoftGrid.refreshDrawableState();
			} else {
				activity.noTypeView.setBackgroundColor(0);
				Button reCheckTypeButton = (Button) activity.noTypeView.findViewById(R.id.btn_nodata_reflash);
				reCheckTypeButton.setOnClickListener(new RetryClickListener(activity));
				activity.noTypeView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
