/*
 * Holds the desktop screens as CellLayout children laid side by side, one screen width apart, and
 * pages between them with a ScreenScroller whose state field doubles as the touch state.
 * onInterceptTouchEvent decides when a gesture becomes a scroll, onTouchEvent drags and flings it,
 * and snapToScreen with computeScroll animates to a screen and settles currentScreen once the
 * scroller finishes. Items are placed through addInScreen and moved by drag and drop, with
 * dragInfo holding the dragged cell from startDrag until onViewStateChanged. Changes to the screen
 * count go through screensChanged, which stores the count and refreshes the indicator.
 */
package com.nd.android.smarthome.launcher;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Scroller;

import com.nd.android.smarthome.appgroup.ConfigHelper;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.ui.ToggleListener;
import com.nd.android.smarthome.ui.lightbar.SmartAppLightBar;
import com.nd.android.smarthome.ui.lightbar.SmartCommonLightbar;
import com.nd.android.smarthome.ui.smartgroup.WallpaperLiveItem;
import com.nd.android.smarthome.ui.smartlabels.SmartGroupHiddenListennerView;
import com.nd.android.smarthome.ui.smartlabels.v2.SmartSortViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The desktop: screens of cells (CellLayout children) paged side by side. It is the source and a
 * target of desktop drags, and pages while a dragged item rests at its edge.
 */
public final class Workspace extends ViewGroup implements DropTarget, ViewStateListener, DragScroller {
	/**
	 * Fling speed in pixels per second above which a lift pages or toggles; onTouchEvent measures
	 * velocity in the same unit.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Touch states kept in scroller.state.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	final Context context;
	DragHelper dragController;
	/**
	 * Open state of the folders per screen.
	 */
	final HashMap folderOpenStates = new HashMap();
	int defaultScreen;
	View smartGroupsContainer;
	Animation hideAnimation;
	/**
	 * Scrolls between screens; state holds the touch state.
	 */
	public final ScreenScroller scroller;

	private Launcher launcher;
	private int currentScreen;
	/**
	 * Target of a running snap, or -1 when none; computeScroll copies it into currentScreen when
	 * the scroll ends.
	 */
	private int nextScreen = -1;
	/**
	 * Cleared once the finger moves past the touch slop or lifts, so a child's long press can
	 * check it.
	 */
	private boolean allowLongPress = true;
	/**
	 * While set, both touch handlers return false and the desktop ignores touches.
	 */
	private boolean scrollLocked;
	/**
	 * When false, snaps take zero time.
	 */
	private boolean smoothScroll = true;
	/**
	 * Also blocks touch handling, like scrollLocked.
	 */
	private boolean previewMode;
	/**
	 * True after a downward fling slid the group icons away, false after an upward one.
	 */
	private boolean iconHidden;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private float lastMotionY;
	private final int touchSlop;
	private final int maximumVelocity;
	/**
	 * Shared with the scroller; snapToScreen sets its tension for each snap.
	 */
	private final OvershootInterpolator interpolator = new OvershootInterpolator();
	/**
	 * The cell being dragged from this desktop; null when no such drag is under way.
	 */
	private CellInfo dragInfo;
	/**
	 * Reused output of pointToCellExact in onDrop.
	 */
	private final int[] targetCell = new int[2];
	/**
	 * Kept so that screens added later get the same listener.
	 */
	private OnLongClickListener longClickListener;
	private SmartCommonLightbar lightbar;
	private SmartAppLightBar appLightBar;
	private SmartSortViewGroup labels;
	private SmartGroupHiddenListennerView hiddenLabelsView;
	private ToggleListener toggleListener;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setHapticFeedbackEnabled(false);
		scroller = new ScreenScroller(context, interpolator);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		ConfigPrefs.getInstance();
		defaultScreen = ConfigPrefs.getDefaultScreen();
		// The workspace opens on the stored default screen; onFinishInflate clamps it if fewer
		// screens exist.
		currentScreen = defaultScreen;
	}

	/**
	 * A Scroller that also keeps the workspace's touch state.
	 */
	public static final class ScreenScroller extends Scroller {
		public int state = TOUCH_STATE_REST;

		ScreenScroller(Context context, android.view.animation.Interpolator interpolator) {
			super(context, interpolator);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The stored default may exceed the inflated screens; e.g. a default of 4 with 3 children
		// becomes 2.
		if (currentScreen >= getChildCount()) {
			currentScreen = Math.max(0, getChildCount() - 1);
		}
	}

	/**
	 * Also brings the number of screens to the count stored in the config database.
	 */
	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
		int screens = ConfigHelper.getScreens(context);
		// A stored count of 0 or less leaves the inflated screens as they are; each addScreen or
		// removeScreen stores the count again.
		while (screens > 0 && getChildCount() < screens) {
			addScreen(getChildCount());
		}
		while (screens > 0 && getChildCount() > screens) {
			removeScreen(getChildCount() - 1);
		}
	}

	public final void setDragController(DragHelper dragController) {
		this.dragController = dragController;
	}

	public final void setLightbar(SmartCommonLightbar lightbar) {
		this.lightbar = lightbar;
		// The indicator learns the page count only once the light bar is set.
		updateIndicator(currentScreen);
	}

	public final void setAppLightBar(SmartAppLightBar appLightBar) {
		this.appLightBar = appLightBar;
	}

	public final void setLabels(SmartSortViewGroup labels) {
		this.labels = labels;
	}

	public final void setHiddenLabelsView(SmartGroupHiddenListennerView view) {
		hiddenLabelsView = view;
	}

	/**
	 * Hears a vertical fling on the desktop: true for down (the group icons slide away), false for
	 * up (they come back).
	 */
	public final void setToggleListener(ToggleListener listener) {
		toggleListener = listener;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		longClickListener = listener;
		// Each existing screen takes the listener now; addScreen passes it to later ones.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnLongClickListener(listener);
		}
	}

	public final int getCurrentScreen() {
		return currentScreen;
	}

	public final void setCurrentScreen(int screen) {
		setCurrentScreen(screen, true);
	}

	public final void setCurrentScreen(int screen, boolean updateIndicator) {
		if (!scroller.isFinished()) {
			// Aborting leaves the scroller idle so computeScroll does not keep moving the view
			// away from the new screen.
			scroller.abortAnimation();
		}
		// Clamped to a valid index; with no children this yields 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Clearing the pending target stops computeScroll from overriding this screen.
		nextScreen = -1;
		scrollTo(currentScreen * getWidth(), 0);
		if (updateIndicator) {
			updateIndicator(currentScreen);
		}
		invalidate();
	}

	public final CellLayout getCellLayout(int screen) {
		return (CellLayout) getChildAt(screen);
	}

	public final CellLayout getScreenAt(int screen) {
		return (CellLayout) getChildAt(screen);
	}

	/**
	 * How far the current screen has moved from its place, in pixels: negative while the next
	 * screen comes in.
	 */
	public final int getScrollOffset() {
		// E.g. screen 2 with width 480 scrolled to 1000 gives 960 - 1000 = -40.
		return currentScreen * getWidth() - getScrollX();
	}

	/**
	 * The default screen as the screen preview stores it.
	 */
	public final int getHomeScreen() {
		ConfigPrefs.getInstance();
		// Clamped to the last screen, e.g. a stored 5 with 3 screens returns 2; the field is
		// updated too.
		defaultScreen = Math.min(ConfigPrefs.getDefaultScreen(), Math.max(0, getChildCount() - 1));
		return defaultScreen;
	}

	public final boolean isDefaultScreenShowing() {
		return currentScreen == getHomeScreen();
	}

	public final void moveToDefaultScreen(boolean animate) {
		int home = getHomeScreen();
		if (animate) {
			snapToScreen(home, true);
		} else {
			setCurrentScreen(home);
		}
		// The home screen's view takes focus whether or not it was animated there.
		getChildAt(home).requestFocus();
	}

	public final void snapToScreen(int screen, boolean updateIndicator) {
		if (getChildCount() == 0) {
			return;
		}
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = Math.abs(screen - currentScreen);
		// Tension is set to the number of screens crossed, e.g. 2 when snapping from screen 1 to
		// 3, and 0 for a snap back to the same screen.
		interpolator.setTension(delta);
		nextScreen = screen;
		View focused = getFocusedChild();
		if (focused != null && delta != 0 && focused == getChildAt(currentScreen)) {
			focused.clearFocus();
		}
		int newX = screen * getWidth();
		int dx = newX - getScrollX();
		// Duration grows by 100 ms per screen crossed: from 1 to 3 takes 300 ms and a snap back
		// 100 ms; 0 without smooth scroll.
		int duration = smoothScroll ? (delta + 1) * 100 : 0;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Starts from the current scroll, so a snap from a dragged-off position covers only the
		// remaining distance.
		scroller.startScroll(getScrollX(), 0, dx, 0, duration);
		if (updateIndicator) {
			updateIndicator(screen);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's position and asks for another draw until the scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != -1) {
			// currentScreen changes only once the animation is over, clamped in case screens were
			// removed meanwhile.
			currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
			nextScreen = -1;
			scrollTo(currentScreen * getWidth(), 0);
			// The page indicator shows only while the screens move.
			if (lightbar != null) {
				lightbar.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void scrollLeft() {
		// Based on the pending target, so repeated edge scrolls during a drag advance one screen
		// each instead of repeating the same one.
		int screen = nextScreen != -1 ? nextScreen : currentScreen;
		if (screen > 0) {
			snapToScreen(screen - 1, true);
		}
	}

	@Override
	public final void scrollRight() {
		int screen = nextScreen != -1 ? nextScreen : currentScreen;
		if (screen < getChildCount() - 1) {
			snapToScreen(screen + 1, true);
		}
	}

	public final void setSmoothScroll(boolean smooth) {
		smoothScroll = smooth;
	}

	public final void lockScroll() {
		scrollLocked = true;
	}

	public final void unlockScroll() {
		scrollLocked = false;
	}

	/**
	 * The preview draws the screens itself, so they keep a drawing cache meanwhile.
	 */
	public final void enterPreviewMode() {
		previewMode = true;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setDrawingCacheEnabled(true);
		}
	}

	public final void exitPreviewMode() {
		// Leaving preview only lets touches through again.
		previewMode = false;
	}

	public final boolean isIconHidden() {
		return iconHidden;
	}

	public final void updateIndicator(int screen) {
		if (lightbar != null) {
			// The light bar gets the page count and the highlighted page.
			lightbar.setPageCount(getChildCount(), screen);
		}
	}

	public final int getIndicatorPosition() {
		// During a snap the indicator already reports the target screen.
		return nextScreen != -1 ? nextScreen : currentScreen;
	}

	public final boolean allowLongPress() {
		return allowLongPress;
	}

	public final void setAllowLongPress(boolean allow) {
		allowLongPress = allow;
	}

	// ---- screens

	/**
	 * Inserts an empty screen at index. The number of screens is stored.
	 */
	public final void addScreen(int index) {
		CellLayout layout = new CellLayout(context);
		layout.setOnLongClickListener(longClickListener);
		// An index past the end appends the screen.
		addView(layout, Math.min(index, getChildCount()));
		screensChanged();
	}

	/**
	 * Takes the screen view away; its items stay stored. The number of screens is stored.
	 */
	public final void removeScreen(int index) {
		// Out-of-range indices are ignored.
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		removeViewAt(index);
		// If the last screen was current, currentScreen moves to the new last one; the layout
		// requested by screensChanged then scrolls there when no snap is running.
		if (currentScreen >= getChildCount()) {
			currentScreen = getChildCount() - 1;
		}
		screensChanged();
	}

	private void screensChanged() {
		// Keeps the launcher's static screen count and the config database in step with the
		// children.
		Launcher.screenCount = getChildCount();
		ConfigHelper.setScreens(context, String.valueOf(getChildCount()));
		updateIndicator(currentScreen);
		requestLayout();
	}

	/**
	 * Deletes a screen with its items: they leave the favorites, and the items of the later screens
	 * move one screen down. The default screen follows its screen.
	 */
	public final void deleteScreen(int index) {
		// The last remaining screen is never deleted.
		if (index < 0 || index >= getChildCount() || getChildCount() <= 1) {
			return;
		}
		CellLayout layout = (CellLayout) getChildAt(index);
		// The views leave with the screen in removeScreen; here their items leave the desktop list
		// and the database, and drop targets are unregistered.
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			View child = layout.getChildAt(i);
			Object tag = child.getTag();
			if (tag instanceof LauncherItemInfo) {
				LauncherItemInfo item = (LauncherItemInfo) tag;
				launcher.getDesktopItems().remove(item);
				// Folders also go through removeFolder before removeItem deletes their row.
				if (item instanceof FolderInfo) {
					LauncherModel.removeFolder(context, (FolderInfo) item);
				}
				LauncherModel.removeItem(context, item);
			}
			if (child instanceof DropTarget && dragController != null) {
				dragController.removeDropTarget((DropTarget) child);
			}
		}
		// Later screens shift down one in the database; e.g. deleting screen 1 of 4 stores screen
		// 2's items as screen 1 and screen 3's as 2, with cells and spans unchanged.
		for (int s = index + 1; s < getChildCount(); s++) {
			CellLayout later = (CellLayout) getChildAt(s);
			for (int i = 0; i < later.getChildCount(); i++) {
				Object tag = later.getChildAt(i).getTag();
				if (tag instanceof LauncherItemInfo) {
					LauncherItemInfo item = (LauncherItemInfo) tag;
					LauncherModel.moveItem(context, item, s - 1, item.cellX, item.cellY, item.spanX,
							item.spanY);
				}
			}
		}
		// Read before the removal, while the count still includes the deleted screen.
		int home = getHomeScreen();
		int screen = currentScreen;
		removeScreen(index);
		// E.g. deleting screen 1 with home 3 stores 2; deleting the home screen itself keeps its
		// index unless it was the last screen, in which case the one before it becomes home.
		if (home > index || home >= getChildCount()) {
			ConfigPrefs.setDefaultScreen(Math.max(0, home - 1));
		}
		// currentScreen follows its screen when a screen before it goes; removeScreen already
		// clamped it when the last screen went.
		if (screen > index) {
			currentScreen = screen - 1;
		}
		// Scrolls to the possibly shifted screen right away and updates the indicator.
		setCurrentScreen(currentScreen);
	}

	// ---- items

	public final void addInCurrentScreen(View child, int x, int y, int spanX, int spanY,
			boolean insert) {
		addInScreen(child, currentScreen, x, y, spanX, spanY, insert);
	}

	/**
	 * insert puts the child first in the screen's children, so it is drawn below the others.
	 */
	public final void addInScreen(View child, int screen, int x, int y, int spanX, int spanY,
			boolean insert) {
		// Out-of-range screens drop the child without adding it.
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		CellLayout group = (CellLayout) getChildAt(screen);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		// Existing CellLayout params are reused and overwritten; any other kind is replaced.
		if (lp == null || !(lp instanceof CellLayout.LayoutParams)) {
			lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
		} else {
			lp.cellX = x;
			lp.cellY = y;
			lp.spanX = spanX;
			lp.spanY = spanY;
		}
		// -1 appends and 0 prepends.
		group.addView(child, insert ? 0 : -1, lp);
		// Folders keep their own long-click handling; other children take the workspace's
		// listener.
		if (!(child instanceof Folder)) {
			child.setHapticFeedbackEnabled(false);
			child.setOnLongClickListener(longClickListener);
		}
		// Children that accept drops are registered so drags can land on them.
		if (child instanceof DropTarget && dragController != null) {
			dragController.addDropTarget((DropTarget) child);
		}
	}

	public final void addWidgetInCurrentScreen(View child, int x, int y, int spanX, int spanY) {
		addInScreen(child, currentScreen, x, y, spanX, spanY, false);
	}

	public final void addWidgetInScreen(View child, int screen, int x, int y, int spanX, int spanY) {
		addInScreen(child, screen, x, y, spanX, spanY, false);
	}

	/**
	 * The folder lies over the screen's items, so it goes last.
	 */
	public final void addFolderInScreen(Folder folder, int screen, int x, int y, int spanX,
			int spanY) {
		addInScreen(folder, screen, x, y, spanX, spanY, false);
	}

	/**
	 * Shows the application in the cell cellInfo holds on the current screen and stores it there.
	 */
	public final void addApplicationShortcut(ShortcutInfo info, CellInfo cellInfo, boolean insert) {
		CellLayout layout = (CellLayout) getChildAt(cellInfo.screen);
		View view = launcher.inflateShortcut(layout, info);
		// Application shortcuts always occupy one cell.
		addInScreen(view, cellInfo.screen, cellInfo.cellX, cellInfo.cellY, 1, 1, insert);
		launcher.getDesktopItems().add(info);
		// -100 is the desktop container, the same value the loader uses to tell desktop rows from
		// folder contents.
		LauncherModel.addOrMoveItem(launcher, info, -100L, cellInfo.screen, cellInfo.cellX,
				cellInfo.cellY);
	}

	/**
	 * Lays the screens out again once a batch of shortcuts has been added.
	 */
	public final void commitShortcuts() {
		refreshCells();
		requestLayout();
		invalidate();
	}

	/**
	 * Records that rows cellY to cellY + spanY - 1 of a screen hold an item.
	 */
	public final void markCells(int screen, byte cellY, byte spanY) {
		CellLayout layout = (CellLayout) getChildAt(screen);
		if (layout != null) {
			layout.markRows(cellY, spanY);
		}
	}

	public final void refreshCells() {
		for (int i = 0; i < getChildCount(); i++) {
			((CellLayout) getChildAt(i)).refreshRows();
		}
	}

	public final void refreshScreen(int screen) {
		CellLayout layout = (CellLayout) getChildAt(screen);
		if (layout != null) {
			layout.refreshRows();
			layout.requestLayout();
			layout.invalidate();
		}
	}

	/**
	 * All vacant cells of the current screen; occupied, when given, stands for its items.
	 */
	public final CellInfo findAllVacantCells(boolean[] occupied) {
		CellLayout group = (CellLayout) getChildAt(currentScreen);
		if (group == null) {
			return null;
		}
		// The result is tagged with the current screen so a caller can place an item there.
		CellInfo info = group.findAllVacantCells(occupied, null);
		info.screen = currentScreen;
		return info;
	}

	public final Folder getOpenFolder() {
		CellLayout layout = (CellLayout) getChildAt(currentScreen);
		if (layout == null) {
			return null;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
			// Only a folder spanning 4 by 4 cells counts as the open one.
			if (child instanceof Folder && lp.spanX == 4 && lp.spanY == 4) {
				return (Folder) child;
			}
		}
		return null;
	}

	public final ArrayList getOpenFolders() {
		ArrayList folders = new ArrayList();
		for (int s = 0; s < getChildCount(); s++) {
			CellLayout layout = (CellLayout) getChildAt(s);
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				// Every Folder child on every screen counts, whatever its span.
				if (child instanceof Folder) {
					folders.add(child);
				}
			}
		}
		return folders;
	}

	public final Folder getFolderForInfo(FolderTitleInfo info) {
		ArrayList folders = getOpenFolders();
		for (int i = 0; i < folders.size(); i++) {
			Folder folder = (Folder) folders.get(i);
			// Matched by identity, not equality.
			if (folder.getInfo() == info) {
				return folder;
			}
		}
		return null;
	}

	public final int getScreenForView(View view) {
		if (view != null) {
			for (int s = 0; s < getChildCount(); s++) {
				// Only direct children of a screen are found; a view nested deeper gives -1.
				if (view.getParent() == getChildAt(s)) {
					return s;
				}
			}
		}
		return -1;
	}

	public final View getViewForTag(Object tag) {
		for (int s = 0; s < getChildCount(); s++) {
			CellLayout layout = (CellLayout) getChildAt(s);
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				// Compared by identity; the first match in screen order wins.
				if (child.getTag() == tag) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Removes from every screen the items of the packages of the given applications.
	 */
	public final void removeItemsForApps(ArrayList apps) {
		HashSet packageNames = new HashSet();
		for (int i = 0; i < apps.size(); i++) {
			LauncherApplicationInfo app = (LauncherApplicationInfo) apps.get(i);
			// Apps without a component name add no package.
			if (app.componentName != null) {
				packageNames.add(app.componentName.getPackageName());
			}
		}
		AppWidgetManager widgets = AppWidgetManager.getInstance(context);
		for (int s = 0; s < getChildCount(); s++) {
			// One PackageItemRemover per screen is posted to the view's queue, so removal runs
			// later on the main thread rather than during this call.
			post(new PackageItemRemover(this, (CellLayout) getChildAt(s), packageNames,
					context.getPackageManager(), widgets));
		}
	}

	// ---- drag and drop

	/**
	 * Drags the item of a cell; its cell stays reserved until the drop.
	 */
	public final void startDrag(CellInfo cellInfo) {
		View child = cellInfo.view;
		if (child == null) {
			return;
		}
		// dragInfo stays set until onViewStateChanged; onDrop uses it to tell a move within the
		// desktop from an item coming from elsewhere.
		dragInfo = cellInfo;
		// The drag is recorded on the current screen, whatever screen the cell info held.
		dragInfo.screen = currentScreen;
		CellLayout current = (CellLayout) getChildAt(currentScreen);
		// Marks the child as dragged in its layout; onDropChild or onDropAborted ends that state
		// later.
		current.onDragChild(child);
		dragController.startDrag(child, this, child.getTag(), Workspace2.DRAG_ACTION);
		invalidate();
	}

	@Override
	public final boolean acceptsDrop(Object info) {
		CellLayout layout = (CellLayout) getChildAt(currentScreen);
		// The dragged view's own cells are ignored so it can be dropped back on or near its place.
		View ignore = dragInfo != null ? dragInfo.view : null;
		// Drags that are not items count as 1 by 1.
		int spanX = info instanceof LauncherItemInfo ? ((LauncherItemInfo) info).spanX : 1;
		int spanY = info instanceof LauncherItemInfo ? ((LauncherItemInfo) info).spanY : 1;
		// Accepts whenever the current screen has any free area of that size, searching from cell
		// 0,0.
		return layout != null && layout.findNearestVacantArea(0, 0, spanX, spanY, ignore) != null;
	}

	/**
	 * The item lands in the free cell nearest to where its image's top-left corner lies, on the
	 * current screen.
	 */
	@Override
	public final void onDrop(ViewStateListener source, int x, int y, int xOffset, int yOffset,
			Object info) {
		CellLayout layout = (CellLayout) getChildAt(currentScreen);
		LauncherItemInfo item = (LauncherItemInfo) info;
		View ignore = dragInfo != null ? dragInfo.view : null;
		// Converts the drop point to the screen's coordinates: subtracting the touch offset gives
		// the image's corner, the scroll and screen start move it into this screen, and half a
		// cell rounds to the nearest cell; e.g. width 480 on screen 1, scrollX 480, x 100, offset
		// 20 and cell width 80 give 120.
		layout.pointToCellExact(x - xOffset + getScrollX() - currentScreen * getWidth()
				+ layout.getCellWidth() / 2, y - yOffset + layout.getCellHeight() / 2, targetCell);
		int[] cell = layout.findNearestVacantArea(targetCell[0], targetCell[1], item.spanX,
				item.spanY, ignore);
		// With no free area the drop changes nothing.
		if (cell == null) {
			return;
		}
		// A drag from another source, or one not started here, only places shortcuts; other items
		// are ignored.
		if (source != this || dragInfo == null) {
			// A shortcut dragged out of a folder gets a view of its own here.
			if (info instanceof ShortcutInfo) {
				View view = launcher.inflateShortcut(layout, (ShortcutInfo) info);
				addInScreen(view, currentScreen, cell[0], cell[1], 1, 1, false);
				launcher.getDesktopItems().add(info);
				// The shortcut is stored at its new cell with a 1 by 1 span.
				LauncherModel.moveItem(launcher, item, currentScreen, cell[0], cell[1], 1, 1);
			}
			return;
		}
		View cellView = dragInfo.view;
		// A drag that crossed screens moves the view into the current screen's layout first.
		if (dragInfo.screen != currentScreen) {
			CellLayout origin = (CellLayout) getChildAt(dragInfo.screen);
			origin.removeView(cellView);
			addInScreen(cellView, currentScreen, cell[0], cell[1], item.spanX, item.spanY, false);
		}
		// onDropChild settles the view into the found cell in its layout.
		layout.onDropChild(cellView, cell);
		LauncherModel.moveItem(launcher, item, currentScreen, cell[0], cell[1], item.spanX,
				item.spanY);
	}

	@Override
	public final void onDragEnter(DragView view, Object info) {
	}

	@Override
	public final void onDragOver(int x, int y, Object info) {
	}

	@Override
	public final void onDragExit(DragView view) {
	}

	/**
	 * End of a drag from the desktop: a drop elsewhere takes the view off its screen; a failed one
	 * gives it its cell back.
	 */
	@Override
	public final void onViewStateChanged(View target, boolean success) {
		// Drags not started by startDrag have nothing to clean up.
		if (dragInfo == null) {
			return;
		}
		CellLayout origin = (CellLayout) getChildAt(dragInfo.screen);
		if (success) {
			// A drop on this desktop was already placed by onDrop, so the view is removed only
			// when another target took it.
			if (target != this && dragInfo.view != null) {
				if (origin != null) {
					origin.removeView(dragInfo.view);
				}
				if (dragInfo.view instanceof DropTarget) {
					dragController.removeDropTarget((DropTarget) dragInfo.view);
				}
			}
		} else if (origin != null) {
			origin.onDropAborted(dragInfo.view);
		}
		// Cleared so later drops count as coming from outside until startDrag runs again.
		dragInfo = null;
	}

	// ---- touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the children.
		if (scrollLocked || previewMode) {
			return false;
		}
		int action = event.getAction();
		// Once scrolling, moves are taken without further checks.
		if (action == MotionEvent.ACTION_MOVE && scroller.state != TOUCH_STATE_REST) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			allowLongPress = true;
			// A touch while the scroller still runs counts as a scroll, catching the moving
			// screens.
			scroller.state = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			// Resolved at touch down; drawChild reads the resolved value while the screens move.
			SettingsPrefs.getInstance().resolveDeskSpecialEffect();
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x - lastMotionX);
			int yDiff = (int) Math.abs(y - lastMotionY);
			// Movement past the slop in either direction starts a scroll, so a vertical swipe is
			// intercepted too, for the fling toggle.
			if (xDiff > touchSlop || yDiff > touchSlop) {
				scroller.state = TOUCH_STATE_SCROLLING;
				// A moved finger is no long press any more.
				allowLongPress = false;
				// Only the current screen's pending long press is cancelled.
				getChildAt(currentScreen).cancelLongPress();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scroller.state = TOUCH_STATE_REST;
			allowLongPress = false;
			break;
		default:
			break;
		}
		// True passes the rest of the gesture from the children to onTouchEvent.
		return scroller.state != TOUCH_STATE_REST;
	}

	/**
	 * A horizontal drag pages the screens; a vertical fling goes to the toggle listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollLocked || previewMode) {
			return false;
		}
		// The tracker lives from the first event until the gesture ends, when
		// releaseVelocityTracker recycles it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scroller.state == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta and scrolls toward later screens.
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				int maxX = (getChildCount() - 1) * getWidth();
				// Overscroll is capped at a third of a screen beyond either end; e.g. width 480
				// and 3 screens allow -160 to 1120.
				int newX = Math.max(-getWidth() / 3, Math.min(getScrollX() + deltaX, maxX + getWidth() / 3));
				scrollTo(newX, 0);
				// The indicator shows while dragging; computeScroll hides it when the snap ends.
				if (lightbar != null && lightbar.getVisibility() != View.VISIBLE) {
					lightbar.setVisibility(View.VISIBLE);
				}
			} else if (Math.abs(x - lastMotionX) > touchSlop || Math.abs(y - lastMotionY) > touchSlop) {
				scroller.state = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 1000 gives pixels per second, capped at the system's maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			int velocityY = (int) velocityTracker.getYVelocity();
			// A vertical fling wins only when faster than SNAP_VELOCITY and faster than the
			// horizontal speed; down hides the icons, up shows them, and the screen snaps back
			// into place.
			if (toggleListener != null && Math.abs(velocityY) > SNAP_VELOCITY
					&& Math.abs(velocityY) > Math.abs(velocityX)) {
				iconHidden = velocityY > 0;
				toggleListener.onToggled(iconHidden);
				snapToScreen(currentScreen, true);
			} else if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1, true);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1, true);
			} else {
				// Otherwise the nearest screen wins: scrollX 700 with width 480 gives (700 + 240)
				// / 480 = 1. The max guards against a zero width.
				int width = Math.max(1, getWidth());
				snapToScreen((getScrollX() + width / 2) / width, true);
			}
			releaseVelocityTracker();
			scroller.state = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			scroller.state = TOUCH_STATE_REST;
			// A cancelled gesture returns to the screen it began on.
			snapToScreen(currentScreen, true);
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here after touch down.
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	// ---- layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each screen is measured exactly to the workspace's size.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			// Screens lie side by side, screen i starting at i times the width.
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
		// Realigns to the current screen after a layout change, such as a new width, but not
		// during a snap.
		if (nextScreen == -1 && scroller.isFinished()) {
			scrollTo(currentScreen * (r - l), 0);
		}
	}

	/**
	 * While the screens move, each is drawn through the desktop scroll effect; effects 7 and 8
	 * draw the cells themselves.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int effect = SettingsPrefs.getInstance().getResolvedDeskSpecialEffect();
		// With no effect, or with the screens at rest, children draw normally.
		if (effect == 0 || getScrollOffset() == 0) {
			return super.drawChild(canvas, child, drawingTime);
		}
		CellLayout layout = (CellLayout) child;
		canvas.save();
		// Translated to the child's left so the effect draws in the screen's own space.
		canvas.translate(child.getLeft(), 0);
		WallpaperLiveItem.drawTransition(this, indexOfChild(child), canvas, layout,
				layout.getOccupiedCells());
		canvas.translate(-child.getLeft(), 0);
		// Effects 7 and 8 skip the normal draw of the child, so only the normal draw's result is
		// returned.
		boolean more = effect != 7 && effect != 8 && super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(child instanceof CellLayout)) {
			// Keeps the casts to CellLayout throughout this class valid.
			throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
		}
		super.addView(child, index, params);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
		int screen = indexOfChild(child);
		// Only a request for another screen, or one during a snap, moves the desktop; true tells
		// the caller it was handled.
		if (screen != currentScreen || !scroller.isFinished()) {
			snapToScreen(screen, true);
			return true;
		}
		return false;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		CurrentScreenSavedState state = new CurrentScreenSavedState(super.onSaveInstanceState());
		state.currentScreen = currentScreen;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		CurrentScreenSavedState saved = (CurrentScreenSavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// A saved value of -1 leaves currentScreen as it is.
		if (saved.currentScreen != -1) {
			currentScreen = saved.currentScreen;
		}
	}
}
