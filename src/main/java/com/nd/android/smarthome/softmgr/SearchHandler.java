/*
 * Applies search-screen updates on the handler's thread. Message 10001 replaces the results with
 * pendingItems for a new search. Message 10003 appends pendingItems as the next page and scrolls
 * near the end. Message 10000 redraws the list, and 10004 shows the no-connection view with a
 * reload button. pendingItems must hold the new page when 10001 or 10003 arrives.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class SearchHandler extends Handler {
	
	private SoftMgrSearchActivity searchActivity;
	
	SearchHandler(SoftMgrSearchActivity searchActivity){
		this.searchActivity = searchActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// This runs for every message, including codes the switch does not handle.
		searchActivity.loadingView.setVisibility(View.GONE);
		SoftMgrSearchActivity.finishLoading(searchActivity);
		switch (msg.what) {
		case 10000:
			if (searchActivity.adapter != null) {
				searchActivity.adapter.notifyDataSetChanged();
			}
			break;

		case 10001:
			if (searchActivity.pendingItems != null
					&& searchActivity.pendingItems.size() != 0) {
				// Each new search gets a fresh adapter over the refilled results list.
				searchActivity.results.clear();
				searchActivity.results.addAll(searchActivity.pendingItems);
				
				searchActivity.adapter = new SearchResultAdapter(
						searchActivity, searchActivity.context,
						searchActivity.results);
				searchActivity.resultList.setAdapter(searchActivity.adapter);
			} else {
				searchActivity.noDataView.setVisibility(View.VISIBLE);
			}
			// totalCount is shown as is, and the current count is the size of results after any
			// replacement.
			searchActivity.totalCountView.setText(searchActivity.getString(R.string.common_search_result)
					+ searchActivity.totalCount);
			searchActivity.currentCountView.setText(searchActivity.getString(R.string.common_current_result)
					+ searchActivity.results.size());
			break;

		case 10004:
			searchActivity.noDataView.setVisibility(View.VISIBLE);
			TextView errorView = (TextView) searchActivity.noDataView.findViewById(R.id.tv_nodata_error);
			Button reloadBtn = (Button) searchActivity.noDataView.findViewById(R.id.btn_nodata_reflash);
			errorView.setText(R.string.common_no_connection);
			// Each 10004 attaches a new SearchClickListener to the reload button.
			reloadBtn.setOnClickListener(new SearchClickListener(searchActivity));
			break;

		case 10003:
			searchActivity.scrollLoadingView.setVisibility(View.GONE);
			if (searchActivity.pendingItems != null
					&& searchActivity.pendingItems.size() > 0) { 
				searchActivity.results.addAll(searchActivity.pendingItems);
				searchActivity.currentCountView.setText(searchActivity.getString(R.string.common_current_result)
						+ searchActivity.results.size());
				// This needs the adapter that an earlier 10001 created.
				searchActivity.adapter.notifyDataSetChanged();
				// The target is three rows into the last ten. With 30 results, 30 - 10 + 3 = 23.
				int selectPos = searchActivity.results.size() - 10 + 3;
				// smoothScrollToPosition exists from API level 8 (Froyo). Older devices jump
				// straight there with setSelection.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					searchActivity.resultList.smoothScrollToPosition(
							selectPos);
				} else {
					searchActivity.resultList.setSelection(selectPos);
				}
			}
			break;
		}
	}
}
