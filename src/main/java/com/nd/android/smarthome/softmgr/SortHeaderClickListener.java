/*
 * Handles taps on the uninstall screen's three sort headers. It moves the checked mark to the
 * tapped header and flips that header between two orders. It then stores the matching comparator
 * on the activity, re-sorts activity.apps, refreshes the list and scrolls to the top. One
 * sortState serves all three headers.
 */
package com.nd.android.smarthome.softmgr;

import android.view.View;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;

import java.util.Collections;

final class SortHeaderClickListener implements View.OnClickListener {
	
	private SoftMgrUninstallActivity activity;
	
	private CheckedTextView selectedView;
	
	/**
	 * These are six distinct codes, one per header and direction, and only sortState is compared
	 * against them.
	 */
	private final int stateTitleUp;
	private final int stateTitleDown;
	private final int stateUseTimeUp;
	private final int stateUseTimeDown;
	private final int stateSizeUp;
	private final int stateSizeDown;
	
	private int sortState;
	
	SortHeaderClickListener(SoftMgrUninstallActivity activity) {
		this.activity = activity;
		this.selectedView = activity.sortUseTimeView;
		stateTitleUp = 12000;
		stateTitleDown = 12001;
		stateUseTimeUp = 12002;
		stateUseTimeDown = 12003;
		stateSizeUp = 12004;
		stateSizeDown = 12005;
		// This matches the use-time header selected above, so the first tap on use time takes the
		// up branch.
		sortState = stateUseTimeDown;
	}

	@Override
	public void onClick(View v) {
		((CheckedTextView) v).setChecked(true);
		if (selectedView != null && selectedView.getId() != v.getId()) {
			selectedView.setChecked(false);
		}
		selectedView = (CheckedTextView) v;
		switch (v.getId()) {
		case R.id.tv_sort_usetime:
			// Going from down to up uses UseTimeComparator(1), which orders by getStatus.
			if (sortState == stateUseTimeDown) {
				activity.comparator = new UseTimeComparator(1);
				sortState = stateUseTimeUp;
				activity.sortUseTimeView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
			} else {
				// Any other state, including arriving from another header, sorts with
				// ascendingStatusSorter and shows the down arrow.
				activity.comparator = SorterFactory.ascendingStatusSorter();
				sortState = stateUseTimeDown;
				activity.sortUseTimeView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
			}
			break;
		case R.id.tv_sort_title:
			// Only a second tap in a row on the title header takes the descending branch. Coming
			// from another header always sorts ascending.
			if (sortState == stateTitleUp) {
				activity.comparator = SorterFactory.descendingSorter();
				sortState = stateTitleDown;
				activity.sortTitleView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
			} else {
				activity.comparator = SorterFactory.ascendingSorter();
				sortState = stateTitleUp;
				activity.sortTitleView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
			}
			break;
		case R.id.tv_sort_size:
			// As with the title, a first tap on size after another header always sorts ascending.
			if (sortState == stateSizeUp) {
				activity.comparator = SorterFactory.descendingTypeSorter();
				sortState = stateSizeDown;
				activity.sortSizeView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
			} else {
				activity.comparator = SorterFactory.ascendingTypeSorter();
				sortState = stateSizeUp;
				activity.sortSizeView
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
			}
			break;
		}
		// The sort is done in place on the shared apps list. A click on a view with any other id
		// still re-sorts with the current comparator.
		Collections.sort(activity.apps, activity.comparator);
		activity.notifyUpdate();
		// Jumps back to the first row so the new order is seen from the start.
		activity.appListView.setSelection(0);
	}
}
