package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The trash shown in place of the dock while a desktop item is dragged. An item dropped on it is
 * removed from the desktop and from the favorites.
 */
public final class DeleteZone extends ImageView implements DropTarget, ResultCallback {
	private Launcher launcher;
	private DragHelper dragController;
	private View handle;
	private boolean trashMode;

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	public final void setDragController(DragHelper dragController) {
		this.dragController = dragController;
	}

	/**
	 * The view the zone replaces during a drag.
	 */
	public final void setHandle(View handle) {
		this.handle = handle;
	}

	@Override
	public final boolean acceptsDrop(Object dragInfo) {
		return true;
	}

	/**
	 * Items not yet stored (container -1) are left alone. A widget also gives back its widget id,
	 * and a user folder takes its shortcuts with it.
	 */
	@Override
	public final void onDrop(ViewStateListener source, int x, int y, int xOffset, int yOffset,
			Object dragInfo) {
		LauncherItemInfo item = (LauncherItemInfo) dragInfo;
		if (item.containerId == -1L) {
			return;
		}
		if (item.containerId != -100L) {
			Object folder = Launcher.folders.get(Long.valueOf(item.containerId));
			if (folder instanceof FolderInfo) {
				((FolderInfo) folder).shortcuts.remove(item);
			}
		}
		if (item instanceof LauncherAppWidgetInfo) {
			launcher.removeDesktopItem((LauncherAppWidgetInfo) item);
			if (item.itemType == 4) {
				launcher.getAppWidgetHost().deleteAppWidgetId(((LauncherAppWidgetInfo) item).widgetId);
			}
		} else {
			launcher.getDesktopItems().remove(item);
		}
		if (item instanceof FolderInfo) {
			Launcher.removeFolderEntry((FolderInfo) item);
			LauncherModel.removeFolder(launcher, (FolderInfo) item);
		}
		LauncherModel.removeItem(launcher, item);
	}

	@Override
	public final void onDragEnter(DragView view, Object dragInfo) {
		setSelected(true);
	}

	@Override
	public final void onDragOver(int x, int y, Object dragInfo) {
	}

	@Override
	public final void onDragExit(DragView view) {
		setSelected(false);
	}

	/**
	 * A drag started: the zone fades in over its handle.
	 */
	@Override
	public final void onStart() {
		trashMode = true;
		setVisibility(View.VISIBLE);
		startAnimation(fade(0.0F, 1.0F));
		if (handle != null) {
			handle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The drag ended: the handle comes back.
	 */
	@Override
	public final void onResult(Object dragInfo) {
		if (trashMode) {
			trashMode = false;
			setSelected(false);
			startAnimation(fade(1.0F, 0.0F));
			setVisibility(View.GONE);
			if (handle != null) {
				handle.setVisibility(View.VISIBLE);
			}
		}
	}

	private static Animation fade(float from, float to) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(200L);
		return animation;
	}
}
