package com.nd.android.smarthome.ui.smartgroup;

import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.ui.TouchCallbacks;
import com.nd.android.smarthome.ui.lightbar.SmartAppLightBar;
import com.nd.android.smarthome.ui.smartdrag.DragController;

import java.util.List;

/**
 * Combines drag paging, drag info and item swapping with what a group icon area must answer:
 * item edits, paging, edit mode, and hooking up the launcher, drag controller and light bar.
 */
public interface SmartGroupIconAreaView extends SmartGroupDropTarget {
	int indexOfItems(List items);
	void moveItem(int fromGroup, int toGroup, LauncherApplicationInfo item);
	void setLauncher(int launcherIndex, Launcher launcher);
	void setItems(int launcherIndex, List items);
	void bindIcon(DBUtil dBUtil, IconCache iconCache);
	void addItem(LauncherApplicationInfo item);
	void setListener(TouchCallbacks listener);
	void setLightBar(SmartAppLightBar lightBar);
	void setDragController(DragController controller);
	void setBackgroundIcon(String icon, Drawable d);
	void setEditMode(boolean isEditing);
	void setAllItems(List apps);
	void removeItem(LauncherApplicationInfo item);
	boolean hasPage(int pageId);
	void replaceItems(int launcherIndex, List items);
	void setPageEnabled(int page, boolean enabled);
	void updateItem(LauncherApplicationInfo item);
	void selectPage(int page);
	void showLightBar();
	void invalidate();
	void refresh();
	void clearSelection();
}
