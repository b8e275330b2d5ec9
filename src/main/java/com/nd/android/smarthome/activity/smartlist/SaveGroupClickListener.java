/*
 * Save handler for the group editor. In mode 0 it collects the launcherItem of every checked row
 * from the adapter's allItems and inserts a new group with the typed name and iconKey. It then
 * broadcasts a refresh carrying the new group's id, position, name and icon key. In mode 1
 * updateGroup adds the checked apps to groupId and broadcasts that id. Both paths show a toast and
 * keep the screen open when the name is empty or nothing is checked, and finish otherwise.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 保存分组点击监听器
 */
final class SaveGroupClickListener implements View.OnClickListener {
	private FavorEditActivity activity;

	SaveGroupClickListener(FavorEditActivity activity) {this.activity = activity;
	}

	private void updateGroup(EditText nameEdit, View v) {
		/*** 修改模式下，直接修改已选应用，不修改分组名称及图标 */
		Context c = v.getContext();
		// The name is checked here too; FavorEditActivity copies the group name into the hidden
		// nameEdit so that this check passes.
		if (!StringUtils.isEmpty(nameEdit.getText())) {
			Vector items = activity.adapter.allItems;
			List list = new ArrayList();
			for (Iterator i = items.iterator(); i.hasNext();) {
				ListItem item = (ListItem) i.next();
				if (item.checked) {
					list.add(item.launcherItem);
				}
			}
			if (list.size() == 0) {
				Toast.makeText(c,
						c.getString(R.string.add_new_group_noitem_selected),
						Toast.LENGTH_SHORT).show();// 没有选中项目
				return;
			}
			// Writes the checked entries to the existing groupId and leaves the group's name and
			// icon unchanged.
			AppGroupOperator.insertAppGroupEntries(c, activity.groupId, list);
			// 发送广播消息，通知刷新分组显示
			Intent intent = new Intent(
					"com.nd.android.moborobo.launcher.refreshlauncher");
			intent.putExtra("type", 1);
			intent.putExtra("newgroupid", activity.groupId);
			c.sendBroadcast(intent);
			activity.finish();
		} else {
			Toast.makeText(c,
					c.getString(R.string.add_new_group_name_empty),
					Toast.LENGTH_SHORT).show();// 没有群名
		}
	}

	@Override
	public final void onClick(View v) {
		if (activity.mode == 0) {// 添加新分组模式
			EditText nameEdit = activity.nameEdit;
			Context c = v.getContext();
			if (!StringUtils.isEmpty(nameEdit.getText())) {
				Vector items = activity.adapter.allItems;
				List list = new ArrayList();
				for (Iterator i = items.iterator(); i.hasNext();) {
					ListItem item = (ListItem) i.next();
					if (item.checked) {
						list.add(item.launcherItem);
					}
				}
				if (list.size() == 0) {
					Toast.makeText(
							c,
							c.getString(R.string.add_new_group_noitem_selected),
							Toast.LENGTH_SHORT).show();// 没有选中项目
					return;
				}
				String groupName = nameEdit.getText().toString();
				// 执行插入操作
				int[] returnVal = AppGroupOperator.insertGroup(c, list,
						groupName, activity.iconKey);
				// 发送广播消息，通知刷新分组显示
				Intent intent = new Intent(
						"com.nd.android.moborobo.launcher.refreshlauncher");
				intent.putExtra("type", 1);
				intent.putExtra("newgroupid", returnVal[0]);
				intent.putExtra("flag_new_pos", returnVal[1]);
				intent.putExtra("newgroupname", groupName);
				intent.putExtra("newgroupiconkey", activity.iconKey);
				c.sendBroadcast(intent);
				activity.finish();
			} else {
				Toast.makeText(c,
						c.getString(R.string.add_new_group_name_empty),
						Toast.LENGTH_SHORT).show();// 没有群名
			}
		} else if (activity.mode == 1) {
			updateGroup(activity.nameEdit, v);
		}
	}
}
