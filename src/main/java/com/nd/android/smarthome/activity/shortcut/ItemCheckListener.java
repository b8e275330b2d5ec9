/*
 * Checkbox listener for one row. It keeps the activity's checkedCount, the count label and the
 * adapter's checkedStates in step with user taps, and refuses a new check once checkedCount equals
 * totalCount.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.widget.CompoundButton;

/**
 * 列表项中CheckBox点击监听器
 */
final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	private AppListAdapter adapter;
	private final ViewHolder holder;
	private final int position;

	ItemCheckListener(AppListAdapter adapter, ViewHolder holder, int position) {this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		if (isChecked) {
			// At the limit, a check made by the user is undone and a toast shown; a check set by
			// getView (updating false) is left as it is.
			if (adapter.activity.checkedCount == adapter.activity.totalCount) {
				if (adapter.updating) {// 已选选项达到最大数时，屏蔽用户手动选择操作(checkbox本身行为)
					holder.checkBox.setChecked(false);
					adapter.activity.showLimitToast();
				}
			} else if (!adapter.updating) {
				adapter.activity.updateCountLabel(adapter.activity.checkedCount);
			} else {// 用户新增选择项
				adapter.activity.updateCountLabel(++adapter.activity.checkedCount);
				adapter.checkedStates[position] = true;
			}
		} else {
			if (!adapter.updating) {
				adapter.activity.updateCountLabel(adapter.activity.checkedCount);
			} else {// 用户新减选择项
				adapter.activity.updateCountLabel(--adapter.activity.checkedCount);
				adapter.checkedStates[position] = false;
			}
		}
	}
}
