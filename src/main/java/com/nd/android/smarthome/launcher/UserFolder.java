package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * A folder of the user's shortcuts. Shortcuts can be dragged into it and out of it.
 */
public final class UserFolder extends Folder implements DropTarget, ViewStateListener {
	private ShortcutInfo dragItem;

	public UserFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	final void bind(FolderTitleInfo info) {
		super.bind(info);
		content.setAdapter(new ShortcutsAdapter(launcher, ((FolderInfo) info).shortcuts));
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		ShortcutInfo item = (ShortcutInfo) parent.getItemAtPosition(position);
		dragController.startDrag(view, this, item, Workspace2.DRAG_SOURCE_APPS);
		dragItem = item;
		close();
		return true;
	}

	/**
	 * A shortcut dragged out and dropped elsewhere leaves the folder.
	 */
	@Override
	public final void onViewStateChanged(View target, boolean success) {
		if (success && dragItem != null) {
			((FolderInfo) info).shortcuts.remove(dragItem);
		}
		dragItem = null;
	}

	@Override
	public final boolean acceptsDrop(Object dragInfo) {
		return isShortcutFromOutside(dragInfo, info.itemId);
	}

	/**
	 * True for an application shortcut or shortcut (item type 0 or 1) that is not already in the
	 * folder.
	 */
	static boolean isShortcutFromOutside(Object dragInfo, long folderId) {
		if (!(dragInfo instanceof ShortcutInfo)) {
			return false;
		}
		LauncherItemInfo item = (LauncherItemInfo) dragInfo;
		return (item.itemType == 0 || item.itemType == 1) && item.containerId != folderId;
	}

	@Override
	public final void onDrop(ViewStateListener source, int x, int y, int xOffset, int yOffset,
			Object dragInfo) {
		ShortcutInfo item = (ShortcutInfo) dragInfo;
		((ArrayAdapter) content.getAdapter()).add(item);
		LauncherModel.addOrMoveItem(launcher, item, info.itemId, 0, 0, 0);
	}

	@Override
	public final void onDragEnter(DragView view, Object dragInfo) {
	}

	@Override
	public final void onDragOver(int x, int y, Object dragInfo) {
	}

	@Override
	public final void onDragExit(DragView view) {
	}
}
