package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the user groups. It keeps the apps of every group it is given in a GroupPageManager and
 * pages like the system groups' grid through the apps of the group shown; setPageEnabled shows
 * another group on the page it was left on.
 */
public class SmartGroupIconArea extends SmartGroup2D {
	final GroupPageManager groupPageManager = new GroupPageManager();
	/**
	 * False until the first group is given; that group is shown.
	 */
	private boolean showing;

	public SmartGroupIconArea(Context context) {
		super(context);
	}

	/**
	 * Keeps items as the apps of group; they are shown if group is the group shown, or the first
	 * group given.
	 */
	@Override
	public final void setItems(int group, List items) {
		List kept = groupPageManager.getItems(group);
		if (kept != null) {
			kept.clear();
		}
		groupPageManager.setGroupItems(group, new ArrayList(items));
		if (!showing) {
			showing = true;
			groupIndex = group;
		}
		if (group == groupIndex) {
			show();
		}
	}

	@Override
	public final void replaceItems(int group, List items) {
		setItems(group, items);
	}

	@Override
	public final void moveItem(int fromGroup, int toGroup, LauncherApplicationInfo item) {
		List from = groupPageManager.getItems(fromGroup);
		if (from != null) {
			from.remove(item);
		}
		List to = groupPageManager.getItems(toGroup);
		if (to != null) {
			to.add(item);
		}
		if (fromGroup == groupIndex || toGroup == groupIndex) {
			show();
		}
	}

	/**
	 * Shows the apps of group. A group not given yet is read from data.db.
	 */
	@Override
	public final void setPageEnabled(int group, boolean needCreate) {
		PageInfo left = groupPageManager.getPageState(groupIndex);
		if (left != null) {
			left.pageIndex = currentPage;
		}
		showing = true;
		groupIndex = group;
		if (groupPageManager.getItems(group) == null) {
			ready = false;
			loadItems();
		} else {
			show();
		}
		PageInfo state = groupPageManager.getPageState(group);
		selectPage(state == null ? 0 : state.pageIndex);
	}

	/**
	 * The removed apps also leave the kept lists of the other groups.
	 */
	@Override
	public final void setAllItems(List apps) {
		for (int i = 0; i < groupPageManager.getGroupOrder().size(); i++) {
			List kept = groupPageManager.getItems(((Integer) groupPageManager.getGroupOrder().get(i)).intValue());
			kept.removeAll(apps);
		}
		super.setAllItems(apps);
	}

	private void show() {
		super.setAllItems(new ArrayList(appList));
		List items = groupPageManager.getItems(groupIndex);
		if (items != null && !items.isEmpty()) {
			super.setItems(groupIndex, new ArrayList(items));
		}
	}

	final void refreshAfterLoad() {
		refreshAfterLoad(this);
	}

	final void update(boolean animate) {
		if (animate) {
			snapToPage(currentPage);
		} else {
			showPage(currentPage);
		}
	}

	/**
	 * lists holds one app list per group of order, as the icon sort leaves them.
	 */
	final void updateGroupViews(List order, List lists) {
		for (int i = 0; i < order.size(); i++) {
			setItems(((Integer) order.get(i)).intValue(), (List) lists.get(i));
		}
	}
}
