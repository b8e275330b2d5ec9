/*
 * Backs the icon sort dialog. onSelect remembers the chosen sort type, which starts at -1 before
 * any choice, and onConfirm applies it. Confirming saves the type in ConfigPrefs, sorts copies of
 * the group order and of each group's items, and hands both to the icon area. Without a data
 * provider it shows a toast instead.
 */
package com.nd.android.smarthome.ui.smartgroup;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.appgroup.AppGroupSorter;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.common.SortDialogListener;
import com.nd.android.smarthome.utils.AppUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class IconAreaSortTask implements SortDialogListener {
	private SmartGroupIconArea iconArea;
	private int groupId;
	
	IconAreaSortTask(SmartGroupIconArea area) {
		iconArea = area;
		groupId = -1;
	}
	@Override
	public final void onSelect(int id) {
		groupId = id;
	}
	@Override
	public final void onCancel() {}
	@Override
	public final void onConfirm() {
		if (iconArea.hostLauncher.dataProvider != null) {
			ConfigPrefs.getInstance().setIconSortType(groupId);
			
			// Copies are taken so the sorter works on its own lists rather than those held by the
			// page manager; each item list lines up by index with groupOrder.
			List groupOrder = new ArrayList();
			groupOrder.addAll(iconArea.groupPageManager.getGroupOrder());
			List applications = new ArrayList();
			Iterator i = groupOrder.iterator();
			while (i.hasNext()) {
				int group = ((Integer) i.next()).intValue();
				List items = new ArrayList();
				items.addAll(iconArea.groupPageManager.getItems(group));
				applications.add(items);
			}
			Launcher launcher = iconArea.hostLauncher;
			int id = groupId;
			// sort type 0 restores the preset arrangement
			if (id == 0) {
				AppGroupSorter.arrangeAppsByPresets(launcher, applications);
			} else {
				AppGroupSorter.sortGroups(launcher, id, applications);
			}
			iconArea.updateGroupViews(groupOrder, applications);
			return;
		}
		AppUtils2.showToast(iconArea.getContext(), R.string.icon_area_sort);
	}
	@Override
	public final int getSelected() {
		return groupId;
	}
}
