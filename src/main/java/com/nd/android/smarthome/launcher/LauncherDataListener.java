/*
 * Callbacks through which launcher item data reaches the UI: starting and finishing a bind,
 * binding folders and all items, and incremental adds, removals, deletions, moves, per-screen
 * updates and widget additions. getScreenCount lets the caller ask how many screens exist.
 */
package com.nd.android.smarthome.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract interface LauncherDataListener
{
	public abstract void finishBinding();

	public abstract void bindFolders(HashMap folders);

	public abstract void startBinding();

	public abstract void bindAllItems();

	public abstract void deleteItems(ArrayList<LauncherItemInfo> items);
	
	public abstract void removeItems(List<LauncherItemInfo> items);

	public abstract void moveItems(ArrayList<LauncherItemInfo> items, int x,
			int y);

	public abstract void updateScreenItems(int screen,
			List<LauncherItemInfo> items);

	public abstract void addItems(ArrayList<LauncherItemInfo> items);

	public abstract int getScreenCount();

	public abstract void addWidget(LauncherAppWidgetInfo widget);

	public abstract void addItemsToScreen(List<LauncherItemInfo> items,
			int screen);

}
