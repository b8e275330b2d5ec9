/*
 * Inflates a desktop folder icon that carries its FolderInfo as tag, sends taps to the launcher,
 * and takes dropped shortcuts into that folder without any hover feedback.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nd.android.moborobo.launcher.R;

/**
 * The desktop icon of a user folder. Shortcuts dropped on it go into the folder.
 */
public final class FolderIcon extends BubbleTextView implements DropTarget {
	private FolderInfo info;
	private Launcher launcher;

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static FolderIcon fromXml(Launcher launcher, ViewGroup group, FolderInfo info) {
		FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon,
				group, false);
		icon.setText(info.title);
		icon.setTag(info);
		icon.setOnClickListener(launcher);
		icon.info = info;
		icon.launcher = launcher;
		return icon;
	}

	@Override
	public final boolean acceptsDrop(Object dragInfo) {
		// Refuses the folder itself and any drop while the folder is open; the rest is decided by
		// UserFolder.isShortcutFromOutside against this folder's id.
		return UserFolder.isShortcutFromOutside(dragInfo, info.itemId) && dragInfo != info
				&& !info.opened;
	}

	@Override
	public final void onDrop(ViewStateListener source, int x, int y, int xOffset, int yOffset,
			Object dragInfo) {
		ShortcutInfo item = (ShortcutInfo) dragInfo;
		// The shortcut joins the in-memory folder first, then is stored with this folder's id as
		// container and zeros for the remaining arguments.
		info.addShortcut(item);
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
