/*
 * Holds the items of every app group and works out how many pages each group needs, at pageColumns
 * by pageRows cells per page (2 by 4 by default). Groups are registered in first-seen order
 * through setGroupItems. addItem and removeItem update a single group's PageInfo, but when its
 * page count changes they call recalculatePages, which rebuilds every group's PageInfo. Page views
 * are cached per group, and their drawing caches are destroyed whenever they are replaced or
 * dropped.
 */
package com.nd.android.smarthome.ui.smartgroup;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GroupPageManager {
	private int itemCount;
	private int pageColumns = 2;
	private int pageRows = 4;
	/**
	 * Group ids in the order they were first registered; recalculatePages walks this list, and
	 * resolveGroup falls back to its head.
	 */
	private List groupOrder = new ArrayList(10);
	private Map pageViews = new HashMap();
	private Map pageStates = new HashMap();
	private Map groupItems = new HashMap();
	private Map positionMap = new HashMap();
	
	private void reset() {
		itemCount = 0;
		pageStates.clear();
		positionMap.clear();
	}
	private void recycleViews() {
		Iterator i = pageViews.keySet().iterator();
		while (i.hasNext()) {
			List views = (List) pageViews.get(i.next());
			Iterator iter = views.iterator();
			while (iter.hasNext()) {
				((SmartMaskTextViewGroup) iter.next()).destroyDrawingCache();
			}
			views.clear();
		}
		pageViews.clear();
	}
	// Pages needed to show the given number of items, at least one.
	private int pageCountFor(int itemCount) {
		// Rounds up and never returns less than one page; at 2 by 4, 16 items give 2 pages, 17
		// give 3, and 0 still gives 1.
		int pages = itemCount / (pageRows * pageColumns);
		if (itemCount % (pageRows * pageColumns) > 0)
			++pages;
		return pages <= 1 ? 1 : pages;
	}
	public final int resolveGroup(int group) {
		// Falls back to the first registered group when the id has no item list, so at least one
		// group must already be registered.
		return groupItems.containsKey(group) ? group : ((Integer) groupOrder.get(0)).intValue();
	}
	public final List getGroupOrder() {
		return groupOrder;
	}
	public final void mapPosition(int position, int target) {
		positionMap.put(position, target);
	}
	public final void moveItem(int fromGroup, int toGroup, LauncherApplicationInfo item) {
		List fromItems = (List) groupItems.get(fromGroup);
		fromItems.remove(item);
		List toItems = (List) groupItems.get(toGroup);
		toItems.add(item);
	}
	public final void setGroupItems(int group, List items) {
		itemCount = itemCount + items.size();
		PageInfo info = (PageInfo) pageStates.get(group);
		// A missing page state means the group is seen for the first time, so this is where it
		// joins groupOrder.
		if (info == null) {
			groupOrder.add(group);
			info = new PageInfo();
			pageStates.put(group, info);
		} else {
			info.valid = true;
		}
		List list = (List) groupItems.get(group);
		// The caller's list is stored as is, not copied, so later edits made through this manager
		// change that same list.
		if (list == null) {
			list = items;
			groupItems.put(group, list);
		} else {
			list.addAll(items);
		}
		info.pageCount = pageCountFor(list.size());
	}
	public final boolean addItem(int groupId, LauncherApplicationInfo item) {
		List list = (List) groupItems.get(groupId);
		list.add(item);
		
		PageInfo span = (PageInfo) pageStates.get(groupId);
		// At 2 by 4, a group holding 8 items has 1 page; adding a ninth item needs 2 pages, so
		// every PageInfo is rebuilt and false is returned.
		int pages = span.pageCount;
		
		// a new page is needed, so all page states are rebuilt
		if (pageCountFor(list.size()) > pages) {
			recalculatePages();
			return false;
		}
		span.valid = true;
		return true;
	}
	public final PageInfo getPageState(int group) {
		return (PageInfo) pageStates.get(group);
	}
	public final void resetRows() {
		pageRows = 4;
	}
	public final void replaceItems(int group, List items) {
		List list = (List) groupItems.get(group);
		// Swaps only when both lists exist and their sizes match; the old list is emptied first,
		// which also empties it for anyone still holding it.
		if (list == null || items == null || items.size() != list.size())
			return;
		list.clear();
		groupItems.put(group, items);
	}
	public final boolean removeItem(int group, LauncherApplicationInfo item) {
		PageInfo span = (PageInfo) pageStates.get(group);
		if (span == null)
			return false;
		int pages = span.pageCount;
		List list = (List) groupItems.get(group);
		int size = list.size();
		int index = 0;
		while (index < size) {
			if (((LauncherApplicationInfo) list.get(index)).equals(item)) {
				break;
			}
			++index;
		}
		list.remove(index);
		
		// Losing a page rebuilds every group's state and returns false; otherwise only this
		// group's state is marked valid.
		if (pageCountFor(list.size()) < pages) {
			recalculatePages();
			return false;
		}
		span.valid = true;
		return true;
	}
	public final List getItems(int group) {
		return (List) groupItems.get(group);
	}
	public final void clearAll() {
		groupOrder.clear();
		reset();
		Iterator i = groupItems.keySet().iterator();
		while (i.hasNext()) {
			List list = (List) groupItems.get(i.next());
			list.clear();
		}
		groupItems.clear();
		recycleViews();
	}
	public final void setPageViews(int group, List views) {
		List list = (List) pageViews.get(group);
		if (list != null) {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				((SmartMaskTextViewGroup) i.next()).destroyDrawingCache();
			}
			list.clear();
		}
		pageViews.put(group, views);
	}
	public final List getPageViews(int group) {
		return (List) pageViews.get(group);
	}
	/**
	 * New PageInfo objects replace the old ones, so each group's pageIndex and valid flag return
	 * to their defaults.
	 */
	public final void recalculatePages() {
		reset();
		recycleViews();
		
		Iterator i = groupOrder.iterator();
		while (i.hasNext()) {
			int group = ((Integer) i.next()).intValue();
			
			List list = (List) groupItems.get(group);
			itemCount = itemCount + list.size();
			
			PageInfo span = new PageInfo();
			span.pageCount = pageCountFor(list.size());
			pageStates.put(group, span);
		}
	}
	public final int getMappedPosition(int position) {
		Integer target = (Integer) positionMap.get(position);
		return target == null ? -1 : target.intValue();
	}
	public final void setColumns(int columns) {
		pageColumns = columns;
	}
}
