/*
 * Row click handler. At the limit it unchecks the row's checkbox and shows the limit toast.
 * Otherwise it flips checkedStates for the row and applies the new state to the checkbox, whose
 * ItemCheckListener then updates the count.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.nd.android.moborobo.launcher.R;

/**
 * 列表项点击监听器
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private AppSoftShortCutActivity activity;

	ItemClickListener(AppSoftShortCutActivity activity) {this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox_app);
		if (activity.checkedCount == activity.totalCount) { // 如果已选NUM个，则点击列表不能被选中
			checkbox.setChecked(false);
			activity.showLimitToast();
		} else {
			AppListAdapter adapter = activity.adapter;
			// The state is flipped before the checkbox is set, so the checkbox takes the new
			// value.
			if (adapter.checkedStates[pos] == true) {
				adapter.checkedStates[pos] = false;
			} else {
				adapter.checkedStates[pos] = true;
			}
			adapter.notifyDataSetChanged();
			checkbox.setChecked(adapter.checkedStates[pos]); // 设置CheckBox选中或不选中
		}
	}
}
